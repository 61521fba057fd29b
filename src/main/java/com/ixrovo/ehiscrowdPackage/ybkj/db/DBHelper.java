/*
 * Keeps one shared SQLite helper for the app and passes its create and upgrade callbacks to a
 * fixed list of modules in array order. init must run before getInstance, which otherwise throws;
 * the constructor hands the helper to every module before any callback fires.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String SQL_NAME = "app_db";
    public static final int SQL_VERSION = 1;

    private static final DBModule[] modules = {
            // 这里每一个modue依次放入
        new PushDB()
    };
    private static DBHelper instance ;

    /**
     * (1)Module类尽量不要持有member变量
     * (2)每一个Module类的名字请以DB结尾
     */
    public static void init(Context appContext) {
        if (instance == null) {
            instance = new DBHelper(appContext);
        }
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            // Thrown instead of returning null so a missing init fails at the first call.
            throw new NullPointerException("no init()");
        }
        return instance;
    }

    private DBHelper(Context context) {
        super(context, SQL_NAME, null, SQL_VERSION);

        // 为每一个modules绑定helper
        for (DBModule module : modules) {
            module.bindHelper(this);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (DBModule module : modules) {
            module.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (DBModule module : modules) {
            module.onUpgrade(db, oldVersion, newVersion);
        }
    }

    public <T> T getModule(Class<T> moduleClass){
        for (DBModule module : modules) {
            // Exact class match, so a subclass of the requested type is not found and null is
            // returned.
            if (module.getClass().equals(moduleClass))
                return (T)module;
        }
        return null;
    }
}
