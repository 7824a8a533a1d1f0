/*
 * Keeps one process-wide open helper over a single ads table. saveAdData appends rows, and
 * getAdData takes out the oldest row for an api id and position type, so each position's rows work
 * as a first-in, first-out queue. Both methods are synchronized on the one instance, so another
 * call cannot come between the query and the delete.
 */
package com.renralin.api.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the ads the API answered: one row per ad, by api id and position type. Each ad
 * is served once; a position asks the API again when none of its ads is left.
 */
public class SqliteHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "api_ads.db";
    private static final String TABLE = "ads";
    /**
     * The instance is built on the application context, so the singleton holds no activity.
     */
    private static SqliteHelper instance;

    public static synchronized SqliteHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new SqliteHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    private SqliteHelper(Context ctx) {
        // Raising the version constant makes the next open run onUpgrade.
        super(ctx, DB_NAME, null, Constant.DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, apiid INTEGER, type TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored ad, so each position then finds none left.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void saveAdData(int apiID, String positionType, String data) {
        ContentValues values = new ContentValues();
        values.put("apiid", apiID);
        values.put("type", positionType);
        values.put("data", data);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The oldest stored ad of the position, removed from the store; null when none is left. */
    public synchronized String getAdData(int apiID, String positionType) {
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "data"}, "apiid = ? AND type = ?",
                new String[]{String.valueOf(apiID), positionType}, null, null, "_id", "1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // The row is deleted as it is served, so each stored ad is returned at most once.
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            return cursor.getString(1);
        } finally {
            // The cursor is closed on every path, including the empty case that returns null.
            cursor.close();
        }
    }
}
