/*
 * Singleton onNext callback for the legacy cleanup job; the null item it gets marks the end of a
 * run and is logged.
 */
package com.evtetec.disneygif_goo.service;

/**
 * Log complete cleanup
 */
final class CompleteLogAction implements rx.functions.Action1 {
    private static final CompleteLogAction INSTANCE = new CompleteLogAction();

    private CompleteLogAction() {
    }

    public static rx.functions.Action1 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object result) {
        AssetCache.logCleanupComplete(result);
    }
}
