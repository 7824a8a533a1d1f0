/*
 * Single-table SQLite queue of JSON records, with one instance per process made by getInstance on
 * the application context. Records are appended with addJSON and read oldest first in limited
 * batches by generateDataString. cleanupEvents then deletes them up to the batch's last id, so a
 * caller must read before it deletes and must pass back the id it got. Every public method catches
 * RuntimeException, logs it and returns -1 or null instead of throwing.
 */
package com.common.newstatistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.newstatistic.utils.NDLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SQLite store of the records waiting for upload: one row per record, kept under a token (the
 * channel or app the record belongs to) until the server has taken it.
 */
public class DatabaseAdapter {
    private static final String TAG = "NDStatistic.DatabaseAdapter";
    private static final String KEY_DATA = "data";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CREATED_AT = "created_at";
    private static DatabaseAdapter instance;

    /**
     * Each value becomes one table in onCreate, and all tables have the same columns.
     */
    public enum Table {
        EVENTS("events");

        private final String mName;

        Table(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    private final SQLiteOpenHelper mDb;

    public static synchronized DatabaseAdapter getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the singleton outlives any caller's context; later
            // calls ignore their context argument.
            instance = new DatabaseAdapter(context.getApplicationContext(), "nd_statistic.db");
        }
        return instance;
    }

    protected DatabaseAdapter(Context context, String dbName) {
        // The helper opens the database lazily on the first getWritableDatabase or
        // getReadableDatabase call, and onCreate runs only when the file is new.
        mDb = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Table table : Table.values()) {
                    // AUTOINCREMENT keeps ids increasing even after deletes, which cleanupEvents
                    // relies on when it deletes by _id <= lastId.
                    db.execSQL("CREATE TABLE " + table.getName() + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + KEY_DATA + " TEXT NOT NULL, " + KEY_TOKEN + " TEXT NOT NULL DEFAULT '', "
                            + KEY_CREATED_AT + " INTEGER NOT NULL)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Stores the record; the number of rows now held for the token, or -1 if it was not stored. */
    public int addJSON(JSONObject json, Table table, String token) {
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_DATA, json.toString());
            values.put(KEY_TOKEN, token);
            values.put(KEY_CREATED_AT, System.currentTimeMillis());
            // insert returns -1 on failure, which is passed to the caller as -1 rather than as a
            // count.
            if (db.insert(table.getName(), null, values) == -1) {
                return -1;
            }
            // The count includes the row just stored; for example, a token's third record returns
            // 3.
            return count(db, table, token);
        } catch (RuntimeException e) {
            NDLog.e(TAG, "addJSON failed: " + e.getMessage());
            return -1;
        }
    }

    /**
     * The oldest rows of the token, at most limit of them: {id of the last row, JSON array of the
     * records}; null when the token has none.
     */
    public String[] generateDataString(Table table, String token, int limit) {
        JSONArray array = new JSONArray();
        String lastId = null;
        try (Cursor c = mDb.getReadableDatabase().query(table.getName(), new String[]{"_id", KEY_DATA},
                KEY_TOKEN + " = ?", new String[]{token}, null, null, "_id ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                try {
                    array.put(new JSONObject(c.getString(1)));
                    lastId = c.getString(0);
                } catch (JSONException e) {
                    NDLog.w(TAG, "Dropping a stored record that is not JSON");
                    // A bad row still advances lastId, so cleanupEvents removes it with the batch
                    // instead of it blocking every later read.
                    lastId = c.getString(0);
                }
            }
        } catch (RuntimeException e) {
            NDLog.e(TAG, "generateDataString failed: " + e.getMessage());
            return null;
        }
        // Null both when the token has no rows and when the query failed, so callers cannot tell
        // the two cases apart.
        return lastId == null ? null : new String[]{lastId, array.toString()};
    }

    /** Deletes the token's rows up to and including lastId; the number of rows left for it. */
    public int cleanupEvents(String lastId, Table table, String token) {
        try {
            SQLiteDatabase db = mDb.getWritableDatabase();
            // The token filter leaves other tokens' rows untouched, even older ones with smaller
            // ids.
            db.delete(table.getName(), "_id <= ? AND " + KEY_TOKEN + " = ?", new String[]{lastId, token});
            return count(db, table, token);
        } catch (RuntimeException e) {
            NDLog.e(TAG, "cleanupEvents failed: " + e.getMessage());
            // A result of -1 also ends NDAnalyticsSDK's send loop, which stops on any count <= 0.
            return -1;
        }
    }

    /** Deletes every row of the token. */
    public void cleanupEvents(Table table, String token) {
        try {
            mDb.getWritableDatabase().delete(table.getName(), KEY_TOKEN + " = ?", new String[]{token});
        } catch (RuntimeException e) {
            NDLog.e(TAG, "cleanupEvents failed: " + e.getMessage());
        }
    }

    private int count(SQLiteDatabase db, Table table, String token) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table.getName() + " WHERE " + KEY_TOKEN + " = ?", new String[]{token})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
