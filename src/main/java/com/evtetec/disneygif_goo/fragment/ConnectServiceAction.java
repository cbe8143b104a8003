/*
 * Lets an Observable built with create(fragment) drive the billing connection. The fragment is
 * fixed when the action is built, and the way the subscriber is later signalled depends on what
 * connectService does with it.
 */
package com.evtetec.disneygif_goo.fragment;

import rx.Observable;

/**
 * Each subscription calls connectService with the given fragment and the new subscriber.
 */
final class ConnectServiceAction implements Observable.OnSubscribe {
    private final BillingFragment billingFragment;

    private ConnectServiceAction(BillingFragment billingFragment) {
        this.billingFragment = billingFragment;
    }

    public static Observable.OnSubscribe create(BillingFragment billingFragment) {
        return new ConnectServiceAction(billingFragment);
    }

    @Override
    public void call(Object o) {
        BillingFragment.connectService(billingFragment, (rx.Subscriber) o);
    }
}
