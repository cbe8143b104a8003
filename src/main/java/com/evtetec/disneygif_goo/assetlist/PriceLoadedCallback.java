/*
 * Success action for the sku-map subscription made in onCreateView. It casts the emitted value to
 * a Map from sku to SkuDetails and passes it to onItemsLoaded.
 */
package com.evtetec.disneygif_goo.assetlist;

import java.util.Map;

final class PriceLoadedCallback implements rx.functions.Action1 {

    private final PremiumDetailFragment fragment;

    private PriceLoadedCallback(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(PremiumDetailFragment fragment) {
        return new PriceLoadedCallback(fragment);
    }

    @Override
    public void call(Object skuDetails) {
        fragment.onItemsLoaded((Map) skuDetails);
    }
}
