/*
 * Stateless RxJava action shared as one instance; each call casts its argument to Throwable and
 * forwards it to DashboardActivity.ignoreError.
 */
package com.evtetec.disneygif_goo.activity;

final class ErrorCallback implements rx.functions.Action1 {
    private static final rx.functions.Action1 INSTANCE = new ErrorCallback();

    private ErrorCallback() {
    }

    public static rx.functions.Action1 getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object value) {
        DashboardActivity.ignoreError((Throwable)value);
    }
}
