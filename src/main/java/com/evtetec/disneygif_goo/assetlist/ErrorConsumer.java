/*
 * Error-side counterpart of the provider callback: each value is cast to Throwable and forwarded,
 * with the captured subscriber, to PremiumDetailFragment.deliverProviderError.
 */
package com.evtetec.disneygif_goo.assetlist;


final class ErrorConsumer implements rx.functions.Action1 {
    private final rx.Subscriber subscriber;

    private ErrorConsumer(rx.Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(rx.Subscriber subscriber) {
        return new ErrorConsumer(subscriber);
    }

    @Override
    public void call(Object value) {
        PremiumDetailFragment.deliverProviderError(this.subscriber, (Throwable) value);
    }
}
