/*
 * Keeps one LRU cache of string-keyed objects per class. The cache is made lazily by getInstance
 * and registered with the given Context for memory callbacks, so the system can shrink it.
 * Instances live in a static map, and nothing here removes them. put raises the capacity by
 * growthStep whenever the cache is full, so entries are kept rather than evicted. Under memory
 * pressure, trim cuts the entry count to trimSize.
 */
package com.evtetec.disneygif_goo.service;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import java.util.LinkedHashMap;

public class AppCache implements ComponentCallbacks2 {
    private android.support.v4.util.LruCache<String, Object> cache;
    private int maxSize;
    private int growthStep;
    private int trimSize;

    /**
     * Keyed by class: a later getInstance with the same class returns the first cache and ignores
     * its size arguments.
     */
    static final LinkedHashMap<Class, AppCache> instances = new LinkedHashMap();

    private AppCache(int maxSize, int growthStep, int trimSize) {
        super();
        this.maxSize = maxSize;
        this.growthStep = growthStep;
        this.trimSize = trimSize;
        // No sizeOf override, so size and maxSize count entries, not bytes.
        this.cache = new android.support.v4.util.LruCache<String, Object>(this.maxSize);
    }

    public static AppCache getInstance(Context context, Class clazz, int maxSize, int growthStep, int trimSize) {
        AppCache cache = instances.get(clazz);
        if (cache == null) {
            cache = new AppCache(maxSize, growthStep, trimSize);
            context.registerComponentCallbacks(cache);
            instances.put(clazz, cache);
        }
        return cache;
    }

    void trim() {
        Log.d(getClass().getSimpleName(), "APP CACHE trim to:" + this.trimSize);
        // Evicts least-recently-used entries down to trimSize but leaves the grown maxSize in
        // place.
        this.cache.trimToSize(this.trimSize);
    }

    @Override public void onTrimMemory(int level) {
        // Levels above RUNNING_MODERATE, such as RUNNING_LOW, RUNNING_CRITICAL, UI_HIDDEN and the
        // background levels, trigger a trim.
        if (level > TRIM_MEMORY_RUNNING_MODERATE) {
            trim();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override public void onLowMemory() {
        trim();
    }

    public Object get(String key) {
        return this.cache.get(key);
    }

    public void put(String key, Object object) {
        // grow the cache based on desired growth increments
        if (this.cache.size() >= this.cache.maxSize()) {
            // Example: with maxSize 20 and growthStep 10, the twenty-first put first resizes to
            // 30, so nothing is evicted. A growthStep of 0 resizes to the same size and normal LRU
            // eviction applies.
            this.cache.resize(this.cache.size() + this.growthStep);
        }
        // and store the object
        this.cache.put(key, object);
    }

}
