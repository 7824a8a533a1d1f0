/*
 * Gives one adapter for the process over the database file nd_userinfo.db, built lazily from the
 * application context rather than from the caller's.
 */
package com.common.newstatistic;

import android.content.Context;

/**
 * The store of the user-property records, in a database of its own.
 */
public class UserInfoDatabaseAdapter extends DatabaseAdapter {
    private static UserInfoDatabaseAdapter instance;

    public static synchronized UserInfoDatabaseAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoDatabaseAdapter(context.getApplicationContext());
        }
        return instance;
    }

    private UserInfoDatabaseAdapter(Context context) {
        super(context, "nd_userinfo.db");
    }
}
