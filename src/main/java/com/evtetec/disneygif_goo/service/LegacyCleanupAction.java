/*
 * Adapts the legacy cleanup into an Observable source: each subscription runs cleanupLegacyCache
 * synchronously on the subscribing thread with the stored context, and that method emits one null
 * and completes.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;

import rx.Subscriber;

/**
 * Legacy caching directory clean up job
 */
final class LegacyCleanupAction implements rx.Observable.OnSubscribe {
    private final Context context;

    private LegacyCleanupAction(Context context) {
        this.context = context;
    }

    public static rx.Observable.OnSubscribe create(Context context) {
        return new LegacyCleanupAction(context);
    }

    @Override
    public void call(Object subscriber) {
        AssetCache.cleanupLegacyCache(context, (rx.Subscriber)subscriber);
    }
}
