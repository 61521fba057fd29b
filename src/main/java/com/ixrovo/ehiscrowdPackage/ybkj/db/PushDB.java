package com.ixrovo.ehiscrowdPackage.ybkj.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovo.ehiscrowdPackage.ybkj.data.message.PushMessage;
import com.wiseapm.agent.android.instrumentation.SQLiteInstrumentation;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stores push messages in push_msg. Insert, save and isAdd identify a message by msgId, while
 * delete matches on its content.
 */
public class PushDB implements DBModule {

    public static final String TABLE_PUSH_MSG = "push_msg";
    private DBHelper mHelper;

    @Override
    public void bindHelper(DBHelper mHelper) {
        this.mHelper = mHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // IF NOT EXISTS keeps a repeated run from failing on an existing table.
            String ddl = "CREATE TABLE IF NOT EXISTS push_msg( " +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "msgId VARCHAR(128) , " +
                    "userId VARCHAR(128) , " +
                    "title VARCHAR(128) , " +
                    "msg VARCHAR(1024) , " +
                    "type VARCHAR(128) , " +
                    "extField VARCHAR(512) , " +
                    "isRead INTEGER , " +
                    "time INTEGER " +
                    ")";

            // This is true for any non-null db, so calls go through SQLiteInstrumentation.
            if(db instanceof SQLiteDatabase){
                SQLiteInstrumentation.execSQL(db, ddl);
            }else{
                db.execSQL(ddl);
            }
        } catch (Exception e) {
            // Errors are only logged. The helper still records the version as created, so onCreate
            // is not retried.
            Log.d("PushDB", e.getMessage());
        }
    }

    /**
     * Returns false and writes nothing when a row with the same msgId already exists.
     */
    public boolean insert(PushMessage message) {
        return insert(message, true);
    }

    /**
     * check is false only when called from save, which has already looked up the msgId.
     */
    private boolean insert(PushMessage message, boolean check) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (check) {
            String sql = "msgId=?";
            String[] nullColumn = {"id"};
            String[] args = {message.getId()};
            Cursor cursor = null;
            if(db instanceof SQLiteDatabase){
                cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, nullColumn, sql, args, null, null, null);
            }else{
                cursor = db.query(TABLE_PUSH_MSG, nullColumn, sql, args, null, null, null);
            }
            if (cursor.getCount() > 0) {
                return false;
            }
        }
        ContentValues cv = new ContentValues();
        cv.put("userId", message.getUserId());
        cv.put("msgId", message.getId());
        cv.put("title", message.getTitle());
        cv.put("msg", message.getContent());
        cv.put("time", message.getTime());
        cv.put("type", message.getType());
        // Gson writes a null map as the text null, which query reads back as a null map.
        String extJson = new Gson().toJson(message.getEx());
        cv.put("extField", extJson);
        // isRead 0 marks a message as unread, and the unread counts query for that value.
        cv.put("isRead", message.getReadCode());
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.insert(db, TABLE_PUSH_MSG, null, cv);
        }else{
            db.insert(TABLE_PUSH_MSG, null, cv);
        }
        return true;
    }

    public void delete(PushMessage message) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deletes every row matching userId, title, msg and time, so equal copies under different
        // msgIds are all removed.
        String sql = "userId=? and title=? and msg=? and time=?";
        // time is bound as text. The column's integer affinity lets SQLite compare it as a number.
        String[] args = {message.getUserId(), message.getTitle(), message.getContent(), Long.toString(message.getTime())};
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.delete(db, TABLE_PUSH_MSG, sql, args);
        }else{
            db.delete(TABLE_PUSH_MSG, sql, args);
        }
    }

    /**
     * A null type returns every type. pageNo -1 returns all rows, newest first; otherwise pageNo
     * is zero-based.
     */
    public List<PushMessage> query(String userId, String type, int pageNo, int pageSize) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        List<PushMessage> messages = new ArrayList<>();
        String sql = "userId=?";
        List<String> args = new ArrayList<>(2);
        args.add(userId);
        if (type != null) {
            sql += " and type=?";
            args.add(type);
        }
        Cursor cursor = null;
        if (pageNo == -1) {
            String[] arrArgs = args.toArray(new String[0]);
            if(db instanceof SQLiteDatabase){
                cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, null, sql, arrArgs, null, null, "time DESC");
            }else{
                cursor = db.query(TABLE_PUSH_MSG, null, sql, arrArgs, null, null, "time DESC");
            }
        } else {
            String[] arrArgs = args.toArray(new String[0]);
            // LIMIT and offset ride on the ORDER BY text, which ends the built SQL. For example,
            // pageNo 2 and pageSize 20 give LIMIT 20 offset 40.
            String orderBy = "time DESC LIMIT " + pageSize + " offset " + pageNo * pageSize;
            if(db instanceof SQLiteDatabase){
                cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, null, sql, arrArgs, null, null, orderBy);
            }else{
                cursor = db.query(TABLE_PUSH_MSG, null, sql, arrArgs, null, null, orderBy);
            }
        }

        Gson gson = new Gson();
        Type mapType = new TypeToken<Map<String, String>>() {
        }.getType();
        while (cursor.moveToNext()) {
            String userId1 = cursor.getString(cursor.getColumnIndex("userId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String msg = cursor.getString(cursor.getColumnIndex("msg"));
            String msgId = cursor.getString(cursor.getColumnIndex("msgId"));
            Long time = cursor.getLong(cursor.getColumnIndex("time"));
            Integer isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
            String extField = cursor.getString(cursor.getColumnIndex("extField"));
            PushMessage message = new PushMessage(userId1, title, msg);
            message.setId(msgId);
            message.setTime(time);
            // A missing extField gives a null map here.
            Map<String, String> stringMap = gson.fromJson(extField, mapType);
            message.setEx(stringMap);
            message.setReadCode(isRead);
            messages.add(message);
        }
        return messages;
    }

    /**
     * Inserts when the msgId is new; otherwise overwrites every other column of the rows with that
     * msgId.
     */
    public void save(PushMessage message) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if(!isAdd(message.getId())){
            insert(message, false);
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("userId", message.getUserId());
        cv.put("title", message.getTitle());
        cv.put("msg", message.getContent());
        cv.put("time", message.getTime());
        cv.put("isRead", message.getReadCode());
        cv.put("type", message.getType());
        String extJson = new Gson().toJson(message.getEx());
        cv.put("extField", extJson);
        String whereClause = "msgId=?";
        String[] values = {message.getId()};
        if(db instanceof SQLiteDatabase){
            SQLiteInstrumentation.update(db, TABLE_PUSH_MSG, cv, whereClause, values);
        }else{
            db.update(TABLE_PUSH_MSG, cv, whereClause, values);
        }
    }

    /**
     * True when at least one row has this msgId.
     */
    public boolean isAdd(String id){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        Cursor cursor = null;
        String sql = "msgId=?";
        String[] nullColumn = {"id"};
        String[] args = {id};
        if(db instanceof SQLiteDatabase){
            cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, nullColumn, sql, args, null, null, null);
        }else{
            cursor = db.query(TABLE_PUSH_MSG, nullColumn, sql, args, null, null, null);
        }
        if(cursor.getCount() > 0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * A null or empty list does nothing. All saves share one transaction, since save reuses the
     * same database. Any exception rolls back the whole batch and is only printed.
     */
    public void saveList(List<PushMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (PushMessage message : messages) {
                save(message);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts unread rows for userId across all types.
     */
    public int getNoReadMsgCount(String userId) {
        Cursor cursor = null;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "userId=? and isRead=?";
        String[] colums = {"id"};
        String[] args = {userId, "0"};
        if(db instanceof SQLiteDatabase){
            cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, colums, sql, args, null, null, null);
        }else{
            cursor = db.query(TABLE_PUSH_MSG, colums, sql, args, null, null, null);
        }
        return cursor.getCount();
    }

    /**
     * Same count restricted to type. A null type counts all types, as the one-argument overload
     * does.
     */
    public int getNoReadMsgCount(String userId, String type) {
        Cursor cursor = null;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String sql = "userId=? and isRead=? ";
        List<String> args = new ArrayList<>(3);
        args.add(userId);
        args.add("0");
        if (type != null) {
            sql += " and type=?";
            args.add(type);
        }
        String[] colums = {"id"};
        String[] arrArgs = args.toArray(new String[0]);
        if(db instanceof SQLiteDatabase){
            cursor = SQLiteInstrumentation.query(db, TABLE_PUSH_MSG, colums, sql, arrArgs, null, null, null);
        }else{
            cursor = db.query(TABLE_PUSH_MSG, colums, sql, arrArgs, null, null, null);
        }
        return cursor.getCount();
    }

    /**
     * Nothing runs here, so raising SQL_VERSION leaves push_msg as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
