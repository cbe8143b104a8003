package com.evtetec.disneygif_goo.assetlist;

/**
 * Forwards its argument, which must be an rx.Subscriber, to the captured fragment's loadPurchases.
 */
final class SubscribeCallback implements rx.Observable.OnSubscribe {

    private final BillingFragment fragment;

    private SubscribeCallback(BillingFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.Observable.OnSubscribe create(BillingFragment fragment) {
        return new SubscribeCallback(fragment);
    }

    @Override
    public void call(Object subscriber) {
        this.fragment.loadPurchases((rx.Subscriber) subscriber);
    }
}
