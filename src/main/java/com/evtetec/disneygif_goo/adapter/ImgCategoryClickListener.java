/*
 * Passes a click on an image category view to ImgCategoryViewHolder.openCollection with the
 * collection data fixed at creation. The private constructor leaves create as the only way to
 * build one, and each call gives a new instance.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.service.GifCollectionData;

/*pacakage*/ final class ImgCategoryClickListener implements View.OnClickListener
{
    private final ImgCategoryViewHolder holder;
    private final GifCollectionData data;

    public static View.OnClickListener create(final ImgCategoryViewHolder holder, final GifCollectionData data)
    {
        return new ImgCategoryClickListener(holder, data);
    }

    private ImgCategoryClickListener(final ImgCategoryViewHolder holder, final GifCollectionData data)
    {
        this.holder = holder;
        this.data = data;
    }

    @Override public void onClick(final View view)
    {
        holder.openCollection(data, view);
    }
}
