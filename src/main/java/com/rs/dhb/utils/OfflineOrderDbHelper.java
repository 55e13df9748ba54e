package com.rs.dhb.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local database of orders placed offline. content is the order's JSON; status is the sync
 * status, R.string.yitongbu_ksu once the API has accepted the order.
 */
public class OfflineOrderDbHelper extends SQLiteOpenHelper {
    public static final String TABLE = "offline_order";

    public OfflineOrderDbHelper(Context context) {
        // The file name and version fix the schema on disk; onCreate runs only when the file does
        // not exist yet.
        super(context, "dhb_offline.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // status is TEXT and is compared with a string resource, so a stored status must match
        // that text exactly.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, accounts_id TEXT, status TEXT, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
