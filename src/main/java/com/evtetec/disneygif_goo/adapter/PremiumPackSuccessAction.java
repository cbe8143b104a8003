package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.billing.SkuDetails;

/*pacakage*/ final class PremiumPackSuccessAction implements rx.b.b_2
{
    private final PremiumPackViewHolder holder;

    public static rx.b.b_2 create(final PremiumPackViewHolder holder)
    {
        return new PremiumPackSuccessAction(holder);
    }

    private PremiumPackSuccessAction(final PremiumPackViewHolder holder)
    {
        this.holder = holder;
    }

    /**
     * The emitted value must be SkuDetails; it goes to a static handler together with the captured
     * holder.
     */
    @Override public void a(final Object o)
    {
        PremiumPackViewHolder.handleBillingSku(holder, (SkuDetails)o);
    }
}
