/*
 * Shared, stateless Observable source: on every subscription it casts the argument to Subscriber
 * and hands it to LaunchActivity.emitSplashResult.
 */
package com.evtetec.disneygif_goo.activity;

final class LaunchStartAction implements rx.Observable.OnSubscribe {
    private static final rx.Observable.OnSubscribe INSTANCE = new LaunchStartAction();

    private LaunchStartAction() {
    }

    public static rx.Observable.OnSubscribe getInstance() {
        return INSTANCE;
    }

    @Override
    public void call(Object splashMessage) {
        LaunchActivity.emitSplashResult((rx.Subscriber)splashMessage);
    }

}
