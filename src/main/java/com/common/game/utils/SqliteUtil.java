/*
 * Reads string values by key from a single-table key/value SQLite database. It opens the database
 * lazily through a nested SQLiteOpenHelper and keeps the connection in a static field reused by
 * later calls. The helper creates the table on first open. getItemValue returns null for an empty
 * key, a database that fails to open, a missing key, or an exception during the query.
 */
package com.common.game.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.common.common.utils.Logger;

/**
 * Sqlite utils
 */
public class SqliteUtil {
    private static final String TAG = "COM-SqliteUtil";


    /**
     * Shared connection, reopened whenever it is null or has been closed.
     */
    private static SQLiteDatabase mDatabase;
    private static final String TABLE_NAME = "data";
    private static final String DATABASE_NAME = "jsb.sqlite";
    private static final int DATABASE_VERSION = 1;

    private static class DBOpenHelper extends SQLiteOpenHelper {
        DBOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // key is the PRIMARY KEY, so the table holds at most one row per key.
            String sqlCreateTable = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(key TEXT PRIMARY KEY,value TEXT);";
            db.execSQL(sqlCreateTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only logs; no schema change happens on upgrade.
            Logger.LogD(TAG, "Upgrading database from version "+ oldVersion + " to "+ newVersion
                    + ", which will destroy all old data");
        }
    }


    /**
     * 从sqlite中取数据
     */
    public static String getItemValue(Context context, String key) {
        // A null or empty key returns null before the database is touched.
        if(TextUtils.isEmpty(key)){
            Logger.LogD(TAG, "无效的key，key = " + key);
            return null;
        }
        Cursor cursor = null;
        String strReturn = null;
        try {
            // The context is used only here, when a connection has to be opened.
            if (null == mDatabase || !mDatabase.isOpen()) {
                DBOpenHelper helper = new DBOpenHelper(context);
                mDatabase = helper.getWritableDatabase();
                if (null != mDatabase && mDatabase.isOpen()) {
                    Logger.LogD(TAG, "getItemValue, 成功打开数据库,mDatabase = " + mDatabase);
                }else{
                    return null;
                }
            }
            // The key is bound as a parameter rather than concatenated into the SQL.
            cursor = mDatabase.rawQuery("select value from " + TABLE_NAME + " where key=?", new String[]{key});
            // Keeps the first non-null value read; if a row's value is null, reading continues to
            // the next row.
            while (cursor.moveToNext()) {
                if (strReturn != null) {
                    Logger.LogD(TAG, "这个key对应的value有多个,只取非空的第一个");
                    break;
                }
                strReturn = cursor.getString(cursor.getColumnIndex("value"));
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "获取Sqlite数据异常，异常原因：" + e.getMessage());
        }
        finally{
            // The cursor is closed on every path, while the database stays open for reuse.
            if(cursor!=null){
                cursor.close();
            }
        }
        return strReturn;
    }
}
