package com.evtetec.disneygif_goo.assetlist;

/**
 * Forwards its argument, which must be an rx.Subscriber, to BillingFragment.access$3200 with the captured
 * fragment.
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
        BillingFragment.access$3200(this.fragment, (rx.Subscriber) subscriber);
    }
}
