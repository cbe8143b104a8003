/*
 * Declares the byte-fetching contract and lazily supplies one shared default, an OkHttpFetcher.
 */
package com.evtetec.fetch;

import java.io.IOException;

/**
 * Abstraction for fetching resources, default implementation uses OkHttp
 */
public abstract class Fetcher {

    private static Fetcher instance;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static Fetcher getInstance() {
        if (instance == null) {
            instance = new OkHttpFetcher();
        }
        return instance;
    }

    public  abstract byte[] fetch(String url) throws IOException;
}
