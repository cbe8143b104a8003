package com.evtetec.disneygif_goo.assetlist;

import java.util.ArrayList;

/**
 * Keeps the fragment and list so the later callback argument can be handed, with both, to
 * BillingFragment.access$3100.
 */
final class CollectionCallback implements rx.Observable.OnSubscribe {

    private final BillingFragment items;
    private final ArrayList items2;

    private CollectionCallback(BillingFragment items, ArrayList items2) {
        this.items = items;
        this.items2 = items2;
    }

    public static rx.Observable.OnSubscribe create(BillingFragment items, ArrayList items2) {
        return new CollectionCallback(items, items2);
    }

    @Override
    public void call(Object items) {
        // The argument must be an rx.Subscriber, otherwise the cast throws ClassCastException.
        BillingFragment.access$3100(this.items, this.items2, (rx.Subscriber) items);
    }
}
