/*
 * Rx mapping function. It casts each emitted value to a map and returns
 * BillingFragment.applyProductDetails for that map and the premium data captured at creation.
 */
package com.evtetec.disneygif_goo.fragment;

import com.evtetec.disneygif_goo.service.GifPremiumData;

import java.util.Map;

final class PremiumDataMapper implements rx.functions.Func1 {
    private final GifPremiumData premiumData;

    private PremiumDataMapper(GifPremiumData premiumData) {
        this.premiumData = premiumData;
    }

    public static rx.functions.Func1 create(GifPremiumData gifPremiumData) {
        return new PremiumDataMapper(gifPremiumData);
    }

    @Override
    public Object call(Object o) {
        return BillingFragment.applyProductDetails(premiumData, (Map) o);
    }
}
