package com.evtetec.disneygif_goo.assetlist;

/**
 * Error callback for the price load; the failure reaches showRetry through onLoadError and
 * onPurchaseFailed.
 */
final class LoadErrorCallback implements rx.b.b_2 {

    private final PremiumDetailFragment fragment;

    private LoadErrorCallback(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.b.b_2 create(PremiumDetailFragment fragment) {
        return new LoadErrorCallback(fragment);
    }

    @Override
    public void a(Object thr) {
        fragment.onLoadError((Throwable) thr);
    }
}
