/*
 * Each database part gets the shared helper, then runs its own create and upgrade steps.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.db;

import android.database.sqlite.SQLiteDatabase;

public interface DBModule {

    public void bindHelper(DBHelper mHelper);

    public void onCreate(SQLiteDatabase db);

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

}
