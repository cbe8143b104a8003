/*
 * Success callback for the product-details lookup in PremiumAssetFragment.onCreateView. It casts
 * the value to a map and routes it through dispatchProductsLoaded to the fragment's private
 * onProductsLoaded.
 */
package com.evtetec.disneygif_goo.fragment;

import java.util.Map;

final class PremiumShowAction implements rx.functions.Action1 {
    private final PremiumAssetFragment premiumFragment;

    private PremiumShowAction(PremiumAssetFragment premiumFragment) {
        this.premiumFragment = premiumFragment;
    }

    public static rx.functions.Action1 create(PremiumAssetFragment premiumFragment) {
        return new PremiumShowAction(premiumFragment);
    }

    @Override
    public void call(Object o) {
        PremiumAssetFragment.dispatchProductsLoaded(premiumFragment, (Map) o);
    }
}
