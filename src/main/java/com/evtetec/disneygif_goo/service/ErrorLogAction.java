/*
 * Singleton onError callback for the legacy cleanup job; casts the value to Throwable, timeouts
 * included, and passes it to the error log.
 */
package com.evtetec.disneygif_goo.service;

/**
 * Logs error for cleanup
 */
final class ErrorLogAction implements rx.functions.Action1 {
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.functions.Action1 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object error) {
        AssetCache.logCleanupError((Throwable) error);
    }
}
