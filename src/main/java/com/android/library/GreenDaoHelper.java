/*
 * Static wrapper around a single greenDAO session shared by the whole process. initDB opens the
 * database, plain or encrypted, and creates the session. Each other method looks up the DAO for an
 * entity class in that session and runs one operation on it. initDB must run first, because until
 * then daoSession is null and every data method throws NullPointerException. The query methods
 * take a raw SQL fragment that greenDAO appends to the entity's SELECT, plus positional
 * parameters.
 */
package com.android.library;

import android.content.Context;
import android.text.TextUtils;

import com.android.library.dao.DaoMaster;
import com.android.library.dao.DaoSession;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * GreenDaoHelper针对Dao层面的操作，类似于service操作
 * 可以在activity中初始化数据库
 *
 */


public class GreenDaoHelper {

    /**
     * The file name used whenever a helper is created. initDB sets it, and the lazy getters read
     * it.
     */
    private static String DBName = "greendao.db";
    /**
     * Shared by all the data methods. Each initDB call replaces it.
     */
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper mDevOpenHelper;

    /**
     * 初始化数据库
     *
     * @param context      上下文
     * @param dbName       数据库名称，为空时默认采用 "greendao.db"
     * @param password     数据库密码，仅在加密时使用
     * @param isEncryption 是否加密，为true时调用getEncryptedWritableDb ，参数为加密的key,
     *                     如果为false则getWritableDb()
     **/
    public static void initDB(Context context, String dbName, String password, boolean isEncryption) {
        Database database;

        // A null or empty name falls back to the default, so initDB(ctx, "", null, false) opens
        // "greendao.db" even if an earlier call used a custom name.
        if (TextUtils.isEmpty(dbName)) {
            DBName = "greendao.db";
        } else {
            DBName = dbName;
        }
        // The helper is set before the database opens, so the null checks in the getters keep it;
        // a second initDB closes the old helper and replaces both helper and session.
        if (mDevOpenHelper != null) {
            mDevOpenHelper.close();
        }
        mDevOpenHelper = new MyDevOpenHelper(context, DBName);
        // With encryption, password is the key passed to the helper. Without it, password is not
        // used.
        database = isEncryption ?
                getWritableDatabase(context, password, true) :
                getWritableDatabase(context, password, false);
        // The session holds the DAOs that the data methods look up by entity class.
        DaoMaster daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();
    }

    /* 获取一个只读的数据库 */
    private static Database getReadableDatabase(Context context, String dbPassword, boolean isEncryption) {
        // Creates a helper from DBName only when initDB has not already set one.
        if (mDevOpenHelper == null) {
            mDevOpenHelper = new DaoMaster.DevOpenHelper(context, DBName);
        }
        return isEncryption ? mDevOpenHelper.getEncryptedReadableDb(dbPassword) : mDevOpenHelper.getReadableDb();
    }

    /* 获取一个读写的数据库 */
    private static Database getWritableDatabase(Context context, String dbPassword, boolean isEncryption) {
        if (mDevOpenHelper == null) {
            mDevOpenHelper = new DaoMaster.DevOpenHelper(context, DBName);
        }
        return isEncryption ?  mDevOpenHelper.getEncryptedWritableDb(dbPassword):mDevOpenHelper.getWritableDb();
    }

    /** save or update，存储或更新数据 */
    public static <T> void save(T t) {
        // The DAO is found from the runtime class of t. greenDAO's save updates the row when the
        // entity already has a key and inserts it otherwise.
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(t.getClass());
        dao.save(t);
    }

    /** insert 每次都添加新的数据 */
    public static <T> void insert(T t) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(t.getClass());
        // Always adds a row. A duplicate primary key fails with a SQLite constraint error instead
        // of overwriting the existing row.
        dao.insert(t);
    }

    /** update 更新 */
    public static <T> void update(T t) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(t.getClass());
        dao.update(t);
    }

    /** 清空一张表 */
    public static void deleteAll(Class<?> cls) {
        // Removes every row of the table mapped to cls, while the table itself remains.
        daoSession.getDao(cls).deleteAll();
    }

    /** 删除单条数据 */
    public static <T> void delete(Class<?> cls, T t) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(cls);
        // The row is matched by t's primary key.
        dao.delete(t);
    }

    /** 删除满足条件的数据 */
    public static <T> void delete(Class<?> cls, String where, String... params) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(cls);
        // Matching rows are loaded first and then deleted together in one transaction. An empty
        // match deletes nothing.
        List<T> matches = dao.queryRaw(where, params);
        dao.deleteInTx(matches);
    }

    /** 查询一张表 */
    public static <T> List<T> findAll(Class<?> cls) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(cls);
        // Loads the entire table into memory.
        return dao.loadAll();
    }

    /** 统计表中数据条数（结果未返回） */
    public static <T> void count(T t) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(t.getClass());
         dao.count();
    }

    /** 查询一张表(自定义查询的条件) */
    public static <T> List<T> findAll(Class<?> cls, String where, String... params) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(cls);
        // For example, findAll(User.class, "WHERE T.AGE > ?", "18") returns every User row older
        // than 18. The default table alias is T.
        return dao.queryRaw(where, params);
    }

    /** 查询单条数据 */
    public static <T> T find(Class<?> cls, String where, String... params) {
        @SuppressWarnings("unchecked")
        AbstractDao<T , ?> dao = (AbstractDao<T, ?>) daoSession.getDao(cls);
        // All matching rows are loaded, and only the first is returned. The method returns null
        // when nothing matches.
        List<T> matches = dao.queryRaw(where, params);
        if (matches != null && matches.size() > 0) {
            return matches.get(0);
        }
        return null;
    }

}
