package com.evtetec.disneygif_goo.assetlist;

import java.lang.invoke.LambdaForm$Hidden;

final class ResultConsumer implements rx.c_2.a_2 {
    private final PremiumDetailFragment fragment;

    private ResultConsumer(PremiumDetailFragment fragment) {
        this.fragment = fragment;
    }

    public static rx.c_2.a_2 create(PremiumDetailFragment fragment) {
        return new ResultConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object value) {
        // Each value must be an rx.i; anything else throws ClassCastException before the fragment
        // sees it.
        fragment.loadBillingData((rx.i) value);
    }
}
