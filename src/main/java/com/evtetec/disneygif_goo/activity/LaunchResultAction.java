/*
 * RxJava action bound to one LaunchActivity; each emitted value goes unchanged to its
 * onSplashDone, and create returns a new binding per call.
 */
package com.evtetec.disneygif_goo.activity;

final class LaunchResultAction implements rx.functions.Action1 {
    private final LaunchActivity activity;

    private LaunchResultAction(LaunchActivity activity) {
        this.activity = activity;
    }

    public static rx.functions.Action1 create(LaunchActivity activity) {
        return new LaunchResultAction(activity);
    }

    @Override
    public void call(Object object) {
        activity.onSplashDone(object);
    }

}
