/*
 * GreenDao entity that stores a JSON string under a unique key. It is read and written through
 * DBHelper.saveDetail and findDetail.
 */
package com.android.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 按 key 缓存的一段 JSON（GreenDao：DBDetailBeanDao），如首页 "home"、我的 "mine" 的页面树
 */
@Entity
public class DBDetailBean {

    /**
     * A null id on save means insert. saveDetail keeps the id of the row it found, so repeated
     * saves update that row.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * The unique index allows one row per key. saveDetail therefore edits the found row instead of
     * creating a new one.
     */
    @Unique
    private String key;
    /** JSON 文本 */
    private String data;

    public DBDetailBean(Long id, String key, String data) {
        this.id = id;
        this.key = key;
        this.data = data;
    }

    public DBDetailBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return this.data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
