/*
 * Observable source whose every subscription calls BillingFragment.querySkuDetails with the
 * captured fragment, the captured SKU list and the subscribing subscriber, so subscribing twice
 * runs the query twice.
 */
package com.evtetec.disneygif_goo.fragment;

import java.util.ArrayList;

import rx.Observable;

final class SubscriptionAction implements Observable.OnSubscribe {
    private final BillingFragment billingFragment;
    private final ArrayList skus;

    private SubscriptionAction(BillingFragment billingFragment, ArrayList skus) {
        this.billingFragment = billingFragment;
        this.skus = skus;
    }

    public static Observable.OnSubscribe create(BillingFragment billingFragment, ArrayList skus) {
        return new SubscriptionAction(billingFragment, skus);
    }

    @Override
    public void call(Object o) {
        BillingFragment.querySkuDetails(billingFragment, skus, (rx.Subscriber) o);
    }
}
