package com.evtetec.disneygif_goo.fragment;

/**
 * Holds no state, so one shared instance serves every subscription. Each value goes to
 * BillingFragment.handleResult.
 */
final class SingletonAction implements rx.b.b_2 {
    private static final SingletonAction INSTANCE = new SingletonAction();

    private SingletonAction() {
    }

    public static rx.b.b_2 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        BillingFragment.handleResult(o);
    }
}
