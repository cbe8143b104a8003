package com.evtetec.disneygif_goo.fragment;

import java.util.ArrayList;

import rx.e_2;

/**
 * Each subscription runs queryPurchases again with the same fragment and the same sku list
 * reference.
 */
final class RestoreSubscriptionAction implements e_2.a_2 {
    private final BillingFragment billingFragment;
    private final  ArrayList skus;

    private RestoreSubscriptionAction(BillingFragment billingFragment, ArrayList skus) {
        this.billingFragment = billingFragment;
        this.skus = skus;
    }

    public static e_2.a_2 create(BillingFragment billingFragment, ArrayList skus) {
        return new RestoreSubscriptionAction(billingFragment, skus);
    }

    @Override
    public void call(Object o) {
        BillingFragment.queryPurchases(billingFragment, skus, (rx.j) o);
    }
}
