/*
 * Adapts the static BillingFragment.handleResult to an RxJava Action1, so it can serve as an
 * onNext callback. Values arrive untyped as Object.
 */
package com.evtetec.disneygif_goo.fragment;

/**
 * Holds no state, so one shared instance serves every subscription. Each value goes to
 * BillingFragment.handleResult.
 */
final class HandleResultAction implements rx.functions.Action1 {
    private static final HandleResultAction INSTANCE = new HandleResultAction();

    private HandleResultAction() {
    }

    public static rx.functions.Action1 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        BillingFragment.handleResult(o);
    }
}
