/*
 * Sends a click on a premium pack view to PremiumPackViewHolder.onCollectionClick, passing the
 * clicked view and the collection data captured at creation.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.service.GifCollectionData;

/*pacakage*/ final class PremiumPackClickListener implements View.OnClickListener
{
    private final GifCollectionData data;
    private final PremiumPackViewHolder holder;

    /**
     * Returns a new listener on each call. Holder and data are final, so a holder bound to other
     * data needs a new listener.
     */
    public static View.OnClickListener create(final PremiumPackViewHolder holder, final GifCollectionData data)
    {
        return new PremiumPackClickListener(holder, data);
    }

    private PremiumPackClickListener(final PremiumPackViewHolder holder, final GifCollectionData data)
    {
        this.holder = holder;
        this.data = data;
    }

    @Override public void onClick(final View v)
    {
        holder.onCollectionClick(data, v);
    }
}
