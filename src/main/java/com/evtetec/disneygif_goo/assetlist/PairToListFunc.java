package com.evtetec.disneygif_goo.assetlist;

import android.util.Pair;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Has no fields, so one shared instance serves all calls; non-Pair arguments throw on the cast.
 */
final class PairToListFunc implements rx.b.e_2 {
    private static final PairToListFunc INSTANCE;

    static {
        INSTANCE = new PairToListFunc();
    }

    private PairToListFunc() {
    }

    public static rx.b.e_2 get() {
        return INSTANCE;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        return PremiumGifFragment.interleaveGifs((Pair) obj);
    }
}
