package com.evtetec.disneygif_goo.activity;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless shared instance. The subscriber is forwarded but never signalled.
 */
final class BillingClearAction implements Observable.OnSubscribe {
    private static final BillingClearAction INSTANCE = new BillingClearAction();

    private BillingClearAction() {
    }

    public static Observable.OnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        DashboardActivity.clearBillingState((Subscriber) o);
    }
}
