/*
 * A stateless raw Observable.OnSubscribe, shared through getInstance, which passes each
 * subscribing Subscriber on to LaunchActivity.emitSplashResult.
 */
package com.evtetec.disneygif_goo.activity;

import rx.Observable;
import rx.Subscriber;

final class LaunchSubscribeAction implements Observable.OnSubscribe {

    /**
     * Created eagerly when the class loads, and getInstance returns this same object every time,
     * so it must never hold per-subscription state.
     */
    private static final LaunchSubscribeAction instance = new LaunchSubscribeAction();

    private LaunchSubscribeAction() {
        super();
    }

    public static Observable.OnSubscribe getInstance() {
        return instance;
    }

    @Override
    public void call(final Object subscriber) {
        // Raw OnSubscribe; the subscriber is cast and handed to LaunchActivity.emitSplashResult.
        LaunchActivity.emitSplashResult((Subscriber) subscriber);
    }
}
