/*
 * Creates the shared_gif_item table the first time the database is opened, and on any version
 * change, up or down, drops and recreates it.
 */
package com.evtetec.disneygif_goo.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SharedGifDatabase extends GifDatabaseHelper {
    public SharedGifDatabase(Context context) {
        super(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An _id INTEGER PRIMARY KEY column aliases the SQLite rowid, so ids are assigned
        // automatically on insert.
        db.execSQL("CREATE TABLE shared_gif_item ("
                + "_id INTEGER PRIMARY KEY,"
                + "gifId TEXT,"
                + "label TEXT,"
                + "url TEXT,"
                + "uri TEXT,"
                + "share_date TEXT,"
                + "share_target TEXT "
                + ")");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade takes the same drop-and-recreate path as an upgrade, so stored rows are lost
        // either way.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // no migration: drop and recreate the table
        db.execSQL("DROP TABLE IF EXISTS shared_gif_item");
        onCreate(db);
    }
}
