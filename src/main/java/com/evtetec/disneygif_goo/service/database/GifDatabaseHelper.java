/*
 * Abstract SQLiteOpenHelper that fixes the database file and schema version; subclasses supply
 * onCreate and onUpgrade.
 */
package com.evtetec.disneygif_goo.service.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class GifDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DisneyGif.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
     */
    private static final int DATABASE_VERSION = 1;

    public GifDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }
}
