/*
 * Observable source that calls BillingFragment.queryPurchases each time a subscriber attaches,
 * with the fragment and SKU list captured at creation plus that subscriber, so each subscription
 * triggers its own query.
 */
package com.evtetec.disneygif_goo.fragment;

import java.util.ArrayList;

import rx.Observable;

final class RestoreSubscriptionAction implements Observable.OnSubscribe {
    private final BillingFragment billingFragment;
    private final  ArrayList skus;

    private RestoreSubscriptionAction(BillingFragment billingFragment, ArrayList skus) {
        this.billingFragment = billingFragment;
        this.skus = skus;
    }

    public static Observable.OnSubscribe create(BillingFragment billingFragment, ArrayList skus) {
        return new RestoreSubscriptionAction(billingFragment, skus);
    }

    @Override
    public void call(Object o) {
        BillingFragment.queryPurchases(billingFragment, skus, (rx.Subscriber) o);
    }
}
