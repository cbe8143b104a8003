package com.evtetec.disneygif_goo.service;

/**
 * Log complete cleanup
 */
final class CompleteLogAction implements rx.b.b_2 {
    /**
     * Stateless, so one shared instance serves every subscription.
     */
    private static final CompleteLogAction INSTANCE = new CompleteLogAction();

    private CompleteLogAction() {
    }

    public static rx.b.b_2 instance() {
        return INSTANCE;
    }

    @Override
    public void a(Object result) {
        AssetCache.logCleanupComplete(result);
    }
}
