/*
 * Error callback for the product-details lookup started in PremiumAssetFragment.onCreateView. It
 * casts the value to Throwable and calls the fragment's onSubscribeError.
 */
package com.evtetec.disneygif_goo.fragment;

final class PremiumErrorAction implements rx.functions.Action1 {
    private final PremiumAssetFragment premiumFragment;

    private PremiumErrorAction(PremiumAssetFragment premiumFragment) {
        this.premiumFragment = premiumFragment;
    }

    public static rx.functions.Action1 create(PremiumAssetFragment premiumFragment) {
        return new PremiumErrorAction(premiumFragment);
    }

    @Override
    public void call(Object o) {
        premiumFragment.onSubscribeError((Throwable) o);
    }
}
