package com.evtetec.diskcache;

import android.content.Context;

import com.evtetec.fetch.Fetcher;

import java.io.File;
import java.io.IOException;

/**
 * Disk based response cache, loads responses from disk where available.
 */
public abstract class DiskCache {

    /**
     * Used for logging under class name
     */
    final static String TAG = DiskCache.class.getName();

    /**
     * Create a new disk cache instance
     * @param context - context kept by the cache
     * @param fetcher - service to load responses
     * @param directory - directory used to cache responses
     * @return a new disk cache instance
     */
    public static DiskCache create(Context context, Fetcher fetcher, File directory) {

        // Always returns a FileDiskCache. A null directory is accepted, in which case every get
        // goes straight to the fetcher and nothing is written to disk.
        return new FileDiskCache(context, fetcher, directory);
    }

    /**
     * Clears any queued requests
     */
    public abstract void clear();

    /**
     * Get the response for given url and cache setting
     * @param url - request url to get response for
     * @param cacheEnabled - if true, the underlying cache will be queried before making a request
     * @return a byte[] for the response
     * @throws IOException - standard IO errors
     */
    public abstract byte[] get(String url, boolean cacheEnabled) throws IOException;
}
