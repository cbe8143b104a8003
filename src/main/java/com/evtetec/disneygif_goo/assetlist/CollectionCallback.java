package com.evtetec.disneygif_goo.assetlist;

import java.util.ArrayList;

/**
 * Keeps the fragment and sku list so the later callback argument can be handed, with the list, to
 * the fragment's loadSkuDetails.
 */
final class CollectionCallback implements rx.Observable.OnSubscribe {

    private final BillingFragment fragment;
    private final ArrayList skus;

    private CollectionCallback(BillingFragment fragment, ArrayList skus) {
        this.fragment = fragment;
        this.skus = skus;
    }

    public static rx.Observable.OnSubscribe create(BillingFragment fragment, ArrayList skus) {
        return new CollectionCallback(fragment, skus);
    }

    @Override
    public void call(Object subscriber) {
        // The argument must be an rx.Subscriber, otherwise the cast throws ClassCastException.
        this.fragment.loadSkuDetails(this.skus, (rx.Subscriber) subscriber);
    }
}
