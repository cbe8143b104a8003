package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifPremiumData;

/*pacakage*/ final class PremiumPackErrorAction implements rx.b.b_2
{
    private final GifPremiumData data;

    public static rx.b.b_2 create(final GifPremiumData data)
    {
        return new PremiumPackErrorAction(data);
    }

    private PremiumPackErrorAction(final GifPremiumData data)
    {
        this.data = data;
    }

    /**
     * Static call; only the captured data and the Throwable are used, and no holder is touched.
     */
    @Override public void a(final Object o)
    {
        PremiumPackViewHolder.logPurchaseError(data, (Throwable)o);
    }
}
