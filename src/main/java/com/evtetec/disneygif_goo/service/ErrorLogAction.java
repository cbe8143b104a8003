package com.evtetec.disneygif_goo.service;

/**
 * Logs error for cleanup
 */
final class ErrorLogAction implements rx.b.b_2 {
    /**
     * Stateless, so one shared instance serves every subscription.
     */
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.b.b_2 instance() {
        return INSTANCE;
    }

    @Override
    public void a(Object error) {
        AssetCache.logCleanupError((Throwable) error);
    }
}
