package com.evtetec.disneygif_goo.assetlist;

import com.evtetec.disneygif_goo.service.billing.BillingProvider;

import java.lang.invoke.LambdaForm$Hidden;

final class DataConsumer implements rx.b.b_2 {
    private final rx.i subscriber;

    private DataConsumer(rx.i subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 create(rx.i subscriber) {
        return new DataConsumer(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object value) {
        // The subscriber is fixed at creation; each value must be a BillingProvider or the cast
        // throws ClassCastException.
        PremiumDetailFragment.deliverPurchases(this.subscriber, (BillingProvider) value);
    }
}
