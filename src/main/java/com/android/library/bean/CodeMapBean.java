/*
 * GreenDao entity holding one unique key with its string value. GreenDao loads rows through the
 * all-args constructor, and the no-arg one lets code fill the fields through setters.
 */
package com.android.library.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 码表项：key 和 value
 * <p>
 * 启动页把 codeMaps 接口的每个类型存成一条（key = 类型，value = 该类型的 JSON 文本），
 * 存入 GreenDao（CodeMapBeanDao）；再解析 value 得到的每一项也是 key（编码）和 value（名称）。
 */
@Entity
public class CodeMapBean {

    /**
     * Null on insert, which lets the database assign the next value. DBHelper.saveCodeMap copies
     * an existing id here to force an update.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * A second insert with an existing key violates this index, which is why saves look up and
     * reuse the old id.
     */
    @Unique
    private String key;
    private String value;

    public CodeMapBean(Long id, String key, String value) {
        this.id = id;
        this.key = key;
        this.value = value;
    }

    public CodeMapBean() {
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

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
