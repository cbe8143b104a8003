/*
 * Rx error action bound to one subscriber at creation. Each Throwable it receives is passed,
 * together with that subscriber, to BillingFragment.reportError.
 */
package com.evtetec.disneygif_goo.fragment;

final class ErrorReporterAction implements rx.functions.Action1 {
    private final rx.Subscriber subscriber;

    private ErrorReporterAction(rx.Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.functions.Action1 create(rx.Subscriber subscriber) {
        return new ErrorReporterAction(subscriber);
    }

    @Override
    public void call(Object o) {
        BillingFragment.reportError(subscriber, (Throwable) o);
    }
}
