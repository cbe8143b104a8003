package com.evtetec.disneygif_goo.fragment;

/**
 * Routes load failures to onSubscribeError. A value that is not a Throwable makes the cast throw.
 */
final class PremiumErrorAction implements rx.b.b_2 {
    private final PremiumAssetFragment premiumFragment;

    private PremiumErrorAction(PremiumAssetFragment premiumFragment) {
        this.premiumFragment = premiumFragment;
    }

    public static rx.b.b_2 create(PremiumAssetFragment premiumFragment) {
        return new PremiumErrorAction(premiumFragment);
    }

    @Override
    public void call(Object o) {
        premiumFragment.onSubscribeError((Throwable) o);
    }
}
