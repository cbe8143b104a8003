/*
 * Rx error callback that logs a purchase failure for one premium pack through
 * PremiumPackViewHolder.logPurchaseError. The argument must be a Throwable or the cast throws.
 */
package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifPremiumData;

/*pacakage*/ final class PremiumPackErrorAction implements rx.functions.Action1
{
    private final GifPremiumData data;

    public static rx.functions.Action1 create(final GifPremiumData data)
    {
        return new PremiumPackErrorAction(data);
    }

    private PremiumPackErrorAction(final GifPremiumData data)
    {
        this.data = data;
    }

    @Override public void call(final Object o)
    {
        PremiumPackViewHolder.logPurchaseError(data, (Throwable)o);
    }
}
