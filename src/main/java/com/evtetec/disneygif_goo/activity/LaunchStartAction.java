package com.evtetec.disneygif_goo.activity;

/**
 * Stateless, so one shared instance serves every caller.
 */
final class LaunchStartAction implements rx.c_2.a_2 {
    private static final rx.c_2.a_2 INSTANCE = new LaunchStartAction();

    private LaunchStartAction() {
    }

    public static rx.c_2.a_2 getInstance() {
        return INSTANCE;
    }

    @Override
    public void a(Object splashMessage) {
        LaunchActivity.emitSplashResult((rx.i)splashMessage);
    }

}
