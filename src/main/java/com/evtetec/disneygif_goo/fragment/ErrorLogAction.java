/*
 * A single shared Rx action that casts each received error to Throwable and hands it to
 * BillingFragment.logError.
 */
package com.evtetec.disneygif_goo.fragment;

final class ErrorLogAction implements rx.functions.Action1 {
    private static final ErrorLogAction INSTANCE = new ErrorLogAction();

    private ErrorLogAction() {
    }

    public static rx.functions.Action1 instance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        BillingFragment.logError((Throwable) o);
    }
}
