package com.evtetec.disneygif_goo.activity;

/**
 * Stateless, so one shared instance serves every caller.
 */
final class VoidCallback implements rx.b.b_2 {
    private static final rx.b.b_2 INSTANCE = new VoidCallback();

    private VoidCallback() {
    }

    public static rx.b.b_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object value) {
        DashboardActivity.ignoreVoid((Void)value);
    }
}
