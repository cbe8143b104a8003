package com.evtetec.disneygif_goo.assetlist;


final class ResultConsumer implements rx.Observable.OnSubscribe {
    private final PremiumDetailFragment fragment;

    private ResultConsumer(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.Observable.OnSubscribe create(PremiumDetailFragment fragment) {
        return new ResultConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // Each value must be an rx.Subscriber; anything else throws ClassCastException before the fragment
        // sees it.
        fragment.loadBillingData((rx.Subscriber) value);
    }
}
