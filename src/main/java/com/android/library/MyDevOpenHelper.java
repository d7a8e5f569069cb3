/*
 * Replaces DevOpenHelper's drop-all upgrade with createAllTables, so only tables for new entities
 * are created and existing rows survive.
 */
package com.android.library;

import android.content.Context;
import android.util.Log;

import com.android.library.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级帮助类
 * DaoMaster.DevOpenHelper 升级时会删除全部表；这里升级只补建缺少的表，已有的用户、页面配置和缓存保留。
 */
public class MyDevOpenHelper extends DaoMaster.DevOpenHelper {

    public MyDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating missing tables");
        // true means IF NOT EXISTS. Tables that already exist keep their old columns.
        DaoMaster.createAllTables(db, true);
    }
}
