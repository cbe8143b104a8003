package com.evtetec.disneygif_goo.service;

import android.content.Context;

import rx.i;

/**
 * Legacy caching directory clean up job
 */
final class LegacyCleanupAction implements rx.c_2.a_2 {
    private final Context context;

    /**
     * Holds the context so the cleanup can run when the observable is subscribed.
     */
    private LegacyCleanupAction(Context context) {
        this.context = context;
    }

    public static rx.c_2.a_2 create(Context context) {
        return new LegacyCleanupAction(context);
    }

    @Override
    public void a(Object subscriber) {
        AssetCache.cleanupLegacyCache(context, (i)subscriber);
    }
}
