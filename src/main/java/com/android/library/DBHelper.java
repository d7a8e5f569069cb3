/*
 * Provides keyed read/write access to three GreenDao tables through GreenDaoHelper.find and save.
 * Each save first looks up the row with the same key and then reuses that row or its primary key,
 * so save updates the row instead of inserting a second one. An empty key makes a save do nothing.
 * Page and code-map lookups return an empty bean instead of null. findDetail returns null, and
 * isExistAuth relies on that null to mean "not authorised".
 */
package com.android.library;

import android.text.TextUtils;

import com.android.library.bean.CodeMapBean;
import com.android.library.bean.DBDetailBean;
import com.android.library.bean.PageBean;

/**
 * 本地配置缓存（GreenDao）
 * 页面配置按 pageCode、码表按类型、JSON 缓存按 key 各存一条，同一 key 再次保存时覆盖原来的记录。
 * 需先调用 GreenDaoHelper.initDB。
 */
public final class DBHelper {

    private DBHelper() {
    }

    /**
     * 保存页面配置，已有同一 pageCode 的记录时覆盖。pageCode 为空时不保存（无法再查到）。
     */
    public static void savePage(String pageCode, PageBean page) {
        if (TextUtils.isEmpty(pageCode) || page == null) {
            return;
        }
        // T is GreenDao's alias for the entity table, and PAGE_CODE is the column name derived
        // from pageCode.
        PageBean old = GreenDaoHelper.find(PageBean.class, "WHERE T.\"PAGE_CODE\" = ?", pageCode);
        page.setPageCode(pageCode);
        // 沿用原记录的主键，save 即为更新；没有原记录时插入
        page.setDbId(old != null ? old.getDbId() : null);
        GreenDaoHelper.save(page);
    }

    /**
     * 查询页面配置。未保存过的页面返回一个空的 PageBean（各字段为 null），不返回 null。
     */
    public static PageBean findPageDetail(String pageCode) {
        PageBean page = TextUtils.isEmpty(pageCode) ? null
                : GreenDaoHelper.find(PageBean.class, "WHERE T.\"PAGE_CODE\" = ?", pageCode);
        return page != null ? page : new PageBean();
    }

    /**
     * 保存一个码表类型（key 为类型，value 为该类型的 JSON），已有同一 key 时覆盖。
     */
    public static void saveCodeMap(String key, CodeMapBean codeMap) {
        if (TextUtils.isEmpty(key) || codeMap == null) {
            return;
        }
        CodeMapBean old = GreenDaoHelper.find(CodeMapBean.class, "WHERE T.\"KEY\" = ?", key);
        codeMap.setKey(key);
        // Same pattern as savePage. A null id makes save insert with a new autoincrement key,
        // while the old id turns it into an update, so the unique KEY column never sees a
        // duplicate.
        codeMap.setId(old != null ? old.getId() : null);
        GreenDaoHelper.save(codeMap);
    }

    /**
     * 查询码表类型。未保存过时返回一个空的 CodeMapBean（value 为 null），不返回 null。
     */
    public static CodeMapBean findCodeMapDetail(String key) {
        CodeMapBean codeMap = TextUtils.isEmpty(key) ? null
                : GreenDaoHelper.find(CodeMapBean.class, "WHERE T.\"KEY\" = ?", key);
        return codeMap != null ? codeMap : new CodeMapBean();
    }

    /**
     * 按 key 缓存一段 JSON，已有同一 key 时覆盖。
     */
    public static void saveDetail(String key, String json) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DBDetailBean detail = GreenDaoHelper.find(DBDetailBean.class, "WHERE T.\"KEY\" = ?", key);
        // Unlike the other saves, this one updates the found row in place, so its id and key stay
        // and only data changes. json may be null and is stored as given.
        if (detail == null) {
            detail = new DBDetailBean();
            detail.setKey(key);
        }
        detail.setData(json);
        GreenDaoHelper.save(detail);
    }

    /**
     * 取按 key 缓存的 JSON，没有时返回 null。
     */
    public static DBDetailBean findDetail(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return GreenDaoHelper.find(DBDetailBean.class, "WHERE T.\"KEY\" = ?", key);
    }

    /**
     * 用户是否已授权过该类单车（扫码骑车前判断）。
     * 授权记录是 key 为 "auth_" + userId + "_" + type 的一条缓存（saveDetail），由授权页保存。
     */
    public static boolean isExistAuth(String userId, int type) {
        // For example, userId "12" and type 3 build the key auth_12_3. A null userId builds
        // auth_null_3.
        return findDetail("auth_" + userId + "_" + type) != null;
    }
}
