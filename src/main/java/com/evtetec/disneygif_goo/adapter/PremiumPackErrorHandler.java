/*
 * Rx error callback tied to one premium pack. It casts the error to Throwable and passes it, with
 * the pack data, to PremiumPackViewHolder.logSkuError.
 */
package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifPremiumData;

/*pacakage*/ final class PremiumPackErrorHandler implements rx.functions.Action1
{
    private final GifPremiumData data;

    public static rx.functions.Action1 create(final GifPremiumData data)
    {
        return new PremiumPackErrorHandler(data);
    }

    private PremiumPackErrorHandler(final GifPremiumData data)
    {
        this.data = data;
    }

    @Override public void call(final Object o)
    {
        PremiumPackViewHolder.logSkuError(data, (Throwable)o);
    }
}
