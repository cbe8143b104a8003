package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifPremiumData;

/*pacakage*/ final class PremiumPackErrorHandler implements rx.b.b_2
{
    private final GifPremiumData data;

    public static rx.b.b_2 create(final GifPremiumData data)
    {
        return new PremiumPackErrorHandler(data);
    }

    private PremiumPackErrorHandler(final GifPremiumData data)
    {
        this.data = data;
    }

    /**
     * Same shape as PremiumPackErrorAction, but the Throwable goes to logSkuError instead of
     * logPurchaseError.
     */
    @Override public void a(final Object o)
    {
        PremiumPackViewHolder.logSkuError(data, (Throwable)o);
    }
}
