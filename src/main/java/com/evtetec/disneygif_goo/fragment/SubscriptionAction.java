package com.evtetec.disneygif_goo.fragment;

import java.util.ArrayList;

import rx.e_2;

/**
 * Runs querySkuDetails for each new subscriber. The sku list is kept by reference, so changes the
 * caller makes before subscription are seen.
 */
final class SubscriptionAction implements e_2.a_2 {
    private final BillingFragment billingFragment;
    private final ArrayList skus;

    private SubscriptionAction(BillingFragment billingFragment, ArrayList skus) {
        this.billingFragment = billingFragment;
        this.skus = skus;
    }

    public static e_2.a_2 create(BillingFragment billingFragment, ArrayList skus) {
        return new SubscriptionAction(billingFragment, skus);
    }

    @Override
    public void call(Object o) {
        BillingFragment.querySkuDetails(billingFragment, skus, (rx.j) o);
    }
}
