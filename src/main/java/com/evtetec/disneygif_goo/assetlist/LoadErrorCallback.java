/*
 * Error action for the sku-map subscription made in onCreateView. It casts the error to Throwable
 * and passes it to onLoadError, which ends with the price button offering a retry.
 */
package com.evtetec.disneygif_goo.assetlist;

final class LoadErrorCallback implements rx.functions.Action1 {

    private final PremiumDetailFragment fragment;

    private LoadErrorCallback(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.functions.Action1 create(PremiumDetailFragment fragment) {
        return new LoadErrorCallback(fragment);
    }

    @Override
    public void call(Object thr) {
        fragment.onLoadError((Throwable) thr);
    }
}
