package com.evtetec.disneygif_goo.assetlist;

/**
 * Forwards its argument, which must be an rx.i, to BillingFragment.access$3200 with the captured
 * fragment.
 */
final class SubscribeCallback implements rx.c_2.a_2 {

    private final BillingFragment fragment;

    private SubscribeCallback(BillingFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.c_2.a_2 create(BillingFragment fragment) {
        return new SubscribeCallback(fragment);
    }

    @Override
    public void a(Object subscriber) {
        BillingFragment.access$3200(this.fragment, (rx.i) subscriber);
    }
}
