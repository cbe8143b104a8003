package com.evtetec.disneygif_goo.fragment;

/**
 * Bound to one subscriber. The value must be a Throwable, or the cast throws ClassCastException.
 */
final class ErrorReporterAction implements rx.b.b_2 {
    private final rx.j subscriber;

    private ErrorReporterAction(rx.j subscriber) {
        this.subscriber = subscriber;
    }

    public static rx.b.b_2 create(rx.j subscriber) {
        return new ErrorReporterAction(subscriber);
    }

    @Override
    public void call(Object o) {
        BillingFragment.reportError(subscriber, (Throwable) o);
    }
}
