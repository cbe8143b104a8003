/*
 * Records shared GIFs as rows of the shared_gif_item table and reads them back as a recents
 * collection. Each share inserts a new row, so one gif ID can appear many times; getRecent reads
 * the newest rows and keeps only the latest per ID, while updateUri points matching rows at a new
 * local file URI. Each call opens the database through its own helper, and getRecent also closes
 * it.
 */
package com.evtetec.disneygif_goo.service.share;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.service.SharedGifItemData;
import com.evtetec.disneygif_goo.service.database.DateFormats;
import com.evtetec.disneygif_goo.service.database.SharedGifDatabase;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages the storage of previously shared GIFs and recents list
 */
public class ShareFileStore {
    private SharedGifDatabase database;

    public ShareFileStore(Context context) {
        this.database = new SharedGifDatabase(context);
    }

    /**
     * Rewrites the uri of rows matching both the item's gif ID and the exact old URI string and
     * returns how many rows changed; several shares of the same file all move together.
     */
    public int updateUri(GifItemData item, String oldUri, Uri newUri) {
        SQLiteDatabase db = database.getWritableDatabase();
        db.beginTransaction();
        int rowsAffected;
        try {
            ContentValues cv = new ContentValues();
            cv.put("uri", newUri.toString());
            rowsAffected = db.update("shared_gif_item", cv, "gifId = ? "
                            + " and uri = ?",
                    new String[]{item.getId(), oldUri});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rowsAffected;
    }

    /**
     * Scans at most the 100 newest rows by _id and returns up to maxSize distinct gif IDs. Example
     * with maxSize 2 and rows, newest first, for IDs A, B, A, C: A and B are returned and the
     * older A is skipped. A maxSize of 0 gives an empty collection, and IDs only found past the
     * first 100 rows are never seen.
     */
    public GifCollectionData getRecent(int maxSize) {
        SQLiteDatabase db = database.getReadableDatabase();

        final String[] resultColumns = new String[]{
                "_id",
                "gifId",
                "label",
                "url",
                "uri",
                "share_date",
                "share_target"
        };

        Cursor result = null;
        db.beginTransaction();
        try {
            result = db.query(
                    "shared_gif_item",
                    resultColumns,
                    null, // selection
                    null, // select args
                    null, // group by
                    null, // having
                    "_id DESC", // order
                    "100" // limit
            );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // Holds the IDs already returned; its size, not the row count, drives the maxSize cutoff,
        // so skipped and failed rows do not count.
        ConcurrentHashMap<String, String> includedIds = new ConcurrentHashMap<>(maxSize);
        List<GifViewData> gifs = new ArrayList<>();
        if (result != null) {
            // On an empty cursor isAfterLast is true at once, so the loop does not run.
            result.moveToFirst();

            String id;
            String title;
            URL url;
            Uri uri;
            Date shareDate;
            String targetId;
            while (!result.isAfterLast()) {

                if(includedIds.size() >= maxSize) {
                    break;
                }

                id = result.getString(1);

                // Only include the most recent if an asset has been included more than once
                if(includedIds.get(id) != null) {
                    result.moveToNext();
                    continue;
                }

                // A row whose url or share date fails to parse is logged and left out, and its ID
                // stays free, so an older row for the same ID can still be used.
                try {
                    title = result.getString(2);
                    url = result.getString(3) != null ? new URL(result.getString(3)) : null;
                    uri = Uri.parse(result.getString(4));
                    shareDate = DateFormats.DATE_FORMAT.parse(result.getString(5));
                    targetId = result.getString(6);
                    // The item is built from the uri column, not the url column.
                    gifs.add(
                            new SharedGifItemData(id, title, new URL(uri.toString()), false)
                    );
                    includedIds.put(id, id);
                } catch (MalformedURLException e) {
                    Log.e(getClass().getSimpleName(), "Could not parse url:" + result.getString(3), e);
                } catch (ParseException e) {
                    Log.e(getClass().getSimpleName(), "Could not parse date:" + result.getString(5), e);
                }

                result.moveToNext();
            }
            result.close();
        }

        // Both the handle and the helper are closed, so the next call reopens the database.
        db.close();
        database.close();

        return new GifCollectionData(0, gifs.size(), "Recents", gifs, null);
    }

    /**
     * Appends one row per share with the current time formatted by DateFormats and a fixed share
     * target; the url column may be null, and earlier rows for the same gif are kept for getRecent
     * to collapse.
     */
    public void add(GifItemData item, Uri uri) {
        SQLiteDatabase db = database.getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues cv = new ContentValues();
            cv.put("gifId", item.getId());
            cv.put("label", item.getTitle());
            cv.put("url", item.getUrl() != null ? item.getUrl().toString() : null);
            cv.put("uri", uri.toString());
            cv.put("share_date", DateFormats.DATE_FORMAT.format(new Date()));
            cv.put("share_target", "facebook");

            db.insert("shared_gif_item", null, cv);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

}
