package com.evtetec.disneygif_goo.activity;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless shared instance; it pauses services through releaseBillingOnResult.
 */
final class BillingReleaseAction implements Observable.OnSubscribe {
    private static final BillingReleaseAction INSTANCE = new BillingReleaseAction();

    private BillingReleaseAction() {
    }

    public static Observable.OnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        DashboardActivity.releaseBillingOnResult((Subscriber) o);
    }
}
