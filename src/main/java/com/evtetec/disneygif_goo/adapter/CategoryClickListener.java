/*
 * Turns a click on a category view into a call to GifCategoryViewHolder.openCollection. The call
 * carries the collection data bound when the listener was built and the clicked view.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.service.GifCollectionData;

/*pacakage*/ final class CategoryClickListener implements View.OnClickListener
{
    private final GifCategoryViewHolder holder;
    private final GifCollectionData data;

    /**
     * Every call makes a new listener, and that listener stays bound to one holder and one
     * collection.
     */
    public static View.OnClickListener create(final GifCategoryViewHolder holder, final GifCollectionData data)
    {
        return new CategoryClickListener(holder, data);
    }

    private CategoryClickListener(final GifCategoryViewHolder holder, final GifCollectionData data)
    {
        this.holder = holder;
        this.data = data;
    }

    @Override public void onClick(final View view)
    {
        holder.openCollection(data, view);
    }
}
