/*
 * Lets an RxJava Observable run DashboardActivity.logAppBackground: each subscription hands its
 * Subscriber to that method, so the Observable emits only what that method sends it.
 */
package com.evtetec.disneygif_goo.activity;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless shared instance; it pauses services through logAppBackground.
 */
final class AppBackgroundLogAction implements Observable.OnSubscribe {
    private static final AppBackgroundLogAction INSTANCE = new AppBackgroundLogAction();

    private AppBackgroundLogAction() {
    }

    public static Observable.OnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        // RxJava passes the Subscriber as a raw Object here, so this cast always holds.
        DashboardActivity.logAppBackground((Subscriber) o);
    }
}
