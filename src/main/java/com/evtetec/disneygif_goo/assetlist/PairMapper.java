/*
 * Singleton RxJava mapper that turns each Pair into a GIF list through
 * PurchasedGifFragment.getGifList.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.util.Pair;

final class PairMapper implements rx.functions.Func1 {
    private static final PairMapper INSTANCE = new PairMapper();

    private PairMapper() {
    }

    public static rx.functions.Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object call(Object entity) {
        return PurchasedGifFragment.getGifList((Pair) entity);
    }

}
