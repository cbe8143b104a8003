/*
 * Rx success callback that takes each emitted OwnedItem and hands it to setBillingItem on the
 * holder, together with the premium pack data bound at creation.
 */
package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifPremiumData;
import com.evtetec.disneygif_goo.service.billing.OwnedItem;

/*pacakage*/ final class PremiumPackLoadAction implements rx.functions.Action1
{
    private final PremiumPackViewHolder holder;
    private final GifPremiumData data;

    public static rx.functions.Action1 create(final PremiumPackViewHolder holder, final GifPremiumData data)
    {
        return new PremiumPackLoadAction(holder, data);
    }

    private PremiumPackLoadAction(final PremiumPackViewHolder holder, final GifPremiumData data)
    {
        this.holder = holder;
        this.data = data;
    }

    /**
     * An emitted value that is not an OwnedItem fails the cast with ClassCastException.
     */
    @Override public void call(final Object o)
    {
        holder.setBillingItem(data, (OwnedItem)o);
    }
}
