/*
 * Rx two-argument combiner. It casts both inputs to maps, passes them to
 * BillingFragment.filterGifs with the item list and flag fixed at creation, and returns that
 * result unchanged.
 */
package com.evtetec.disneygif_goo.fragment;

import java.util.List;
import java.util.Map;

final class PairCombiner implements rx.functions.Func2 {
    private final List items;
    private final boolean flag;

    private PairCombiner(List items, boolean flag) {
        this.items = items;
        this.flag = flag;
    }

    public static rx.functions.Func2 create(List items, boolean flag) {
        return new PairCombiner(items, flag);
    }

    @Override
    public Object call(Object o, Object o2) {
        return BillingFragment.filterGifs(items, flag, (Map) o, (Map) o2);
    }
}
