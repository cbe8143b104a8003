/*
 * Rx success callback that casts each emitted value to SkuDetails and applies it to the bound
 * holder through applyBillingSku. Values of any other type throw ClassCastException.
 */
package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.billing.SkuDetails;

/*pacakage*/ final class PremiumPackSuccessAction implements rx.functions.Action1
{
    private final PremiumPackViewHolder holder;

    public static rx.functions.Action1 create(final PremiumPackViewHolder holder)
    {
        return new PremiumPackSuccessAction(holder);
    }

    private PremiumPackSuccessAction(final PremiumPackViewHolder holder)
    {
        this.holder = holder;
    }

    @Override public void call(final Object o)
    {
        holder.applyBillingSku((SkuDetails)o);
    }
}
