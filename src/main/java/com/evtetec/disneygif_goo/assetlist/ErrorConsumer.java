package com.evtetec.disneygif_goo.assetlist;

import java.lang.invoke.LambdaForm$Hidden;

final class ErrorConsumer implements rx.b.b_2 {
    private final rx.i subscriber;

    private ErrorConsumer(rx.i subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 create(rx.i subscriber) {
        return new ErrorConsumer(subscriber);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object value) {
        // Each value must be a Throwable or the cast throws; it goes to the subscriber fixed at
        // creation.
        PremiumDetailFragment.deliverPurchasesError(this.subscriber, (Throwable) value);
    }
}
