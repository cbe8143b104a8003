/*
 * Wraps DashboardActivity.logAppStart as an RxJava OnSubscribe, so subscribing to an Observable
 * built on the single instance runs that method once for each subscriber.
 */
package com.evtetec.disneygif_goo.activity;

import rx.Observable;
import rx.Subscriber;

/**
 * Stateless shared instance. The subscriber is forwarded but never signalled.
 */
final class AppStartLogAction implements Observable.OnSubscribe {
    private static final AppStartLogAction INSTANCE = new AppStartLogAction();

    private AppStartLogAction() {
    }

    public static Observable.OnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object o) {
        DashboardActivity.logAppStart((Subscriber) o);
    }
}
