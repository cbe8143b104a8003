/*
 * RxJava callback that casts each value to BillingProvider and passes it, with the subscriber
 * captured at creation, to PremiumDetailFragment.deliverProvider.
 */
package com.evtetec.disneygif_goo.assetlist;

import com.evtetec.disneygif_goo.service.billing.BillingProvider;


final class DataConsumer implements rx.functions.Action1 {
    private final rx.Subscriber subscriber;

    private DataConsumer(rx.Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(rx.Subscriber subscriber) {
        return new DataConsumer(subscriber);
    }

    @Override
    public void call(Object value) {
        // A value of any other type throws ClassCastException here.
        PremiumDetailFragment.deliverProvider(this.subscriber, (BillingProvider) value);
    }
}
