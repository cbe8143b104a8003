/*
 * Stateless RxJava map function that turns a Pair of GIF list and purchased-SKU set into the list
 * built by PremiumGifFragment.interleaveGifs.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.util.Pair;


final class PairToListFunc implements rx.functions.Func1 {
    private static final PairToListFunc INSTANCE;

    static {
        INSTANCE = new PairToListFunc();
    }

    private PairToListFunc() {
    }

    public static rx.functions.Func1 get() {
        return INSTANCE;
    }

    @Override
    public Object call(Object result) {
        return PremiumGifFragment.interleaveGifs((Pair) result);
    }
}
