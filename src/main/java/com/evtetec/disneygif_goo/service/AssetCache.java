/*
 * Resolves and lazily creates the app's on-disk asset directories and moves GIF bytes between
 * them. An instance reads an asset's bytes from bundled app assets, a local file or a disk cache
 * keyed by URL, and persists them as named files in the files-dir storage area. Static helpers
 * pick the share attachment path and delete files behind older recents. The first resolution of
 * the cache directory, done by the constructor, also schedules a one-time background migration of
 * legacy files, whose outcome is logged through the action classes.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import okio.Okio;

import com.evtetec.diskcache.DiskCache;
import com.evtetec.fetch.Fetcher;
import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.assetlist.DashboardPagerAdapter;
import com.evtetec.disneygif_goo.service.share.ShareFileStore;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;

public class AssetCache {
    private static final String TAG = AssetCache.class.getSimpleName();

    /**
     * Each directory is resolved once per process and kept in these static fields; a failed lookup
     * leaves the field null so the next lookup tries again.
     */
    private static File storageDirectory;
    private static File cacheDirectory;
    private static File sharesDirectory;

    private Context context;
    private DiskCache diskCache;

    public AssetCache(Context context) {
        this.context = context;
        // Resolving the cache directory here is what triggers the one-time legacy cleanup; if the
        // directory cannot be created, null is passed to the disk cache.
        diskCache = DiskCache.create(this.context, Fetcher.getInstance(), getCacheDirectory(this.context));
    }

    /**
     * Always returns the same path for a given extension, named from the generic share attachment
     * string. The "share_gifs" directory is created on the first call; a failure is tried again on
     * the next call.
     */
    public synchronized static File getShareFile(Context context, String extension) {
        if(sharesDirectory == null) {
            try {
                sharesDirectory = new File(context.getFilesDir(), "share_gifs");
                if (!sharesDirectory.exists()) {
                    if (!sharesDirectory.mkdir()) {
                        throw new IOException("Error creating shares directory");
                    }
                } else if(!sharesDirectory.isDirectory()) {
                    throw new IOException("Existing file exists in place of target shares directory");
                }
            } catch(IOException e) {
                Log.e(TAG, "Cannot access shares directory", e);
                sharesDirectory = null;
            }
        }

        if(sharesDirectory == null) {
            return null;
        }

        return new File(sharesDirectory, context.getResources().getString(R.string.generic_share_attachment_filename) + "." + extension);
    }

    /**
     * Deletes the files behind recents entries past the first 18, out of up to 28 distinct entries
     * read newest first; with 25 entries, indexes 18 to 24 are handled. Database rows are left as
     * they are.
     */
    public static void cleanupRecents(Context context) {
        final ShareFileStore store = new ShareFileStore(context);
        GifCollectionData recents = store.getRecent(28);
        if(recents.getItems().size() > 18) {
            Log.i(TAG, "Cleanup recents asset files; size:"+recents.getItems().size() + " max:18");
            GifViewData data;
            for(int i = 18; i < recents.getItems().size(); i++) {
                data = recents.getItems().get(i);
                if(data instanceof  GifItemData) {
                    // The entry URL's path is used as an absolute file path, matching the file
                    // URIs that getRecent builds items from.
                    File targetFile = new File(data.getUrl().getPath());
                    if (targetFile.exists() && targetFile.isFile()) {
                        if(!targetFile.delete()) {
                            Log.e(TAG, "Error deleting file url:" + data.getUrl().toString());
                            continue;
                        }
                    }
                    // Also reached when the file was already absent, so this log line does not
                    // prove a deletion.
                    Log.i(TAG, "Deleted hidden recents asset file:" + data.getUrl().toString());
                }
            }
        }
    }

    /**
     * Returns <cacheDir>/view_assets, creating it on first use, or null if it cannot be made. The
     * first call in a process also schedules the legacy cleanup, even when creation fails; once a
     * directory exists, later calls return early.
     */
    private synchronized static File getCacheDirectory(Context context) {
        if(cacheDirectory != null) {
            return cacheDirectory;
        }

        try {
            cacheDirectory = new File(context.getApplicationContext().getCacheDir(), "view_assets");
            if(!cacheDirectory.exists()) {
                if (!cacheDirectory.mkdir()) {
                    throw new IOException("Error creating caching directory");
                }
            } else if(!cacheDirectory.isDirectory()) {
                throw new IOException("Existing file exists in place of target caching directory");
            }
        } catch(IOException e) {
            Log.e(TAG, "Cannot access caching directory", e);
            cacheDirectory = null;
        }

        if(!legacyCleanupScheduled) {
            legacyCleanupScheduled = true;
            scheduleLegacyCleanup(context);
        }

        return cacheDirectory;
    }

    /**
     * Only read and written inside the synchronized getCacheDirectory, which keeps the migration
     * from being scheduled twice.
     */
    private static boolean legacyCleanupScheduled;
    /**
     * Runs cleanupLegacyCache on an IO thread; a run over 30 seconds ends with a timeout error for
     * ErrorLogAction, while the single emitted null reaches CompleteLogAction.
     */
    private static void scheduleLegacyCleanup(Context context) {
        // Kick off asynchronous clean up of the legacy cache directory
        rx.Observable.create(LegacyCleanupAction.create(context))
            .timeout(30L, TimeUnit.SECONDS)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .subscribe(CompleteLogAction.instance(), ErrorLogAction.instance());
    }

    /**
     * Migrates files out of <filesDir>/view_assets until a preference flag records that it ran. A
     * file matching one of the 18 most recent entries is re-persisted and its database URI
     * rewritten before the old file is deleted; any other file is deleted outright. The subscriber
     * gets one null and then completion on every path, which is what the completion log relies on.
     */
    static void cleanupLegacyCache(Context context, Subscriber subscriber) {
        SharedPreferences preferences = context.getSharedPreferences("app_migration", Context.MODE_PRIVATE);
        // A set flag or missing preferences ends the job at once, still signalling the subscriber
        // so the chain completes.
        if(preferences == null || preferences.getBoolean("v1.0.8_legacy_cache_dir_cleaned", false)) {
            subscriber.onNext(null);
            subscriber.onCompleted();
            return;
        }

        final ShareFileStore store = new ShareFileStore(context);
        GifCollectionData recents = store.getRecent(18);
        ConcurrentHashMap<String, GifItemData> recentsLookup = new ConcurrentHashMap<>();

        GifViewData data;
        for(int i=0; i < recents.getItems().size(); i++) {
            data = recents.getItems().get(i);
            if(data instanceof  GifItemData) {
                Log.i(TAG, "Found Recents file asset:" + data.getUrl().toString());
                recentsLookup.put(data.getUrl().getPath(), (GifItemData) data);
            }
        }

        final File cacheDir = new File(context.getApplicationContext().getFilesDir(), "view_assets");

        boolean cleanupFinished;
        final File[] legacyFiles = cacheDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable, which is handled as an
        // empty list.
        for (final File fileEntry : legacyFiles != null ? legacyFiles : new File[0]) {
            // Starts as true so files not in recents are deleted; only a failed persist or an
            // update not touching exactly one row keeps a file.
            cleanupFinished = true;
            if (fileEntry.isFile()) {
                String existingUri = "file://" + fileEntry.getAbsolutePath();

                // If existing file is a Recent item, copy it to the storage location and update the db
                data = recentsLookup.get(fileEntry.getAbsolutePath());
                if (data != null) {
                    try {
                        Log.i(TAG, "Move legacy recents file asset:" + existingUri);
                        AssetCache cache = new AssetCache(context);
                        Uri newUri = cache.persist(data);

                        int updateResult = store.updateUri((GifItemData) data, existingUri, newUri);
                        // Exactly one row must match the gif ID and the old URI; zero or several
                        // matched rows leave the old file in place.
                        cleanupFinished = updateResult == 1;
                        Log.i(TAG, "Cleanup legacy recents entry result:" + (updateResult==1 ? "Success" : "FAILED")
                                + "; Uri existing:" + existingUri + " new:" + newUri);
                    } catch (IOException e) {
                        cleanupFinished = false;
                        Log.e(TAG, "ERROR Cleaning up legacy file asset:" + fileEntry.getAbsolutePath(), e);
                    }
                }
                if (cleanupFinished) {
                    Log.i(TAG, "Delete legacy cached asset file:" + fileEntry.getAbsolutePath());
                    if (!fileEntry.delete()) {
                        Log.e(TAG, "ERROR deleting legacy cached asset file:" + fileEntry.getAbsolutePath());
                    }
                }
            }
        }

        // Set even if some files failed, so those files are not retried on later runs.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("v1.0.8_legacy_cache_dir_cleaned", true);
        editor.apply();

        DashboardPagerAdapter.refreshCachedFragment(1);
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    static void logCleanupComplete(Object data) {
        Log.i(TAG, "Cleanup of legacy cache files complete");
    }

    static void logCleanupError(Throwable error) {
        Log.e(TAG, "ERROR Cleaning up legacy cache files", error);
    }

    /**
     * Resolves <filesDir>/view_assets the same way getCacheDirectory resolves its directory,
     * without scheduling cleanup; null on failure, retried on the next call.
     */
    private synchronized static File getStorageDirectory(Context context) {
        if(storageDirectory != null) {
            return storageDirectory;
        }

        try {
            storageDirectory = new File(context.getApplicationContext().getFilesDir(), "view_assets");
            if(!storageDirectory.exists()) {
                if (!storageDirectory.mkdir()) {
                    throw new IOException("Error creating storage directory");
                }
            } else if(!storageDirectory.isDirectory()) {
                throw new IOException("Existing file exists in place of target storage directory");
            }
        } catch(IOException e) {
            Log.e(TAG, "Cannot access storage directory", e);
            storageDirectory = null;
        }

        return storageDirectory;
    }

    public void clear() {
        diskCache.clear();
    }

    /**
     * Picks the source by the item's flags: canShare items come from bundled app assets named by
     * the URL path without its leading slash (path "/gifs/a.gif" opens asset "gifs/a.gif"),
     * canDownload items from the local file at the URL path, and anything else from the disk cache
     * keyed by the full URL string.
     */
    public byte[] getBytes(GifViewData viewData) throws IOException {
        byte[] content;
        if(viewData.canShare()) {
            String assetName = viewData.getUrl().getPath().substring("/".length());
            try (okio.BufferedSource source = Okio.buffer(Okio.source(context.getResources().getAssets().open(assetName)))) {
                content = source.readByteArray();
            }
        } else if(viewData.canDownload()) {
            try (okio.BufferedSource source = Okio.buffer(Okio.source(new File(viewData.getUrl().getPath())))) {
                content = source.readByteArray();
            }
        } else {
            content = diskCache.get(viewData.getUrl().toString(), true);
        }
        return content;
    }

    /**
     * Bytes are read before the storage directory is checked, so either a read failure or a
     * missing directory ends in IOException.
     */
    public Uri persist(GifViewData viewData) throws IOException {
        byte[] content = getBytes(viewData);
        File storageDir = getStorageDirectory(context);
        if(storageDir == null) {
            throw new IOException("Storage directory does not exists for persisting asset");
        }

        String filename;
        String url = viewData.getUrl().getPath();
        // Example: subtitle "Elsa" and path "/x/y/dance.gif" give "Elsa-dance.gif"; a path with no
        // slash is used whole, since lastIndexOf gives -1 and -1 + 1 is 0. A matching existing
        // file is overwritten.
        filename = viewData.getSubtitle() + "-" + url.substring(url.lastIndexOf("/") + "/".length());

        File destinationFile = new File(storageDir, filename);
        try (okio.BufferedSink dest = Okio.buffer(Okio.sink(destinationFile))) {
            dest.write(content);
        }

        return Uri.fromFile(destinationFile.getAbsoluteFile());
    }
}
