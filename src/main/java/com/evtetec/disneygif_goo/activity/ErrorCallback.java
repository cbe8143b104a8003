package com.evtetec.disneygif_goo.activity;

/**
 * Stateless, so one shared instance serves every caller.
 */
final class ErrorCallback implements rx.b.b_2 {
    private static final rx.b.b_2 INSTANCE = new ErrorCallback();

    private ErrorCallback() {
    }

    public static rx.b.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        DashboardActivity.ignoreError((Throwable)value);
    }
}
