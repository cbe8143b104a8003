/*
 * Click handler that forwards a tap to the holder's shareAsset together with the view data and
 * item data captured when it was created. The constructor is private, so instances come only from
 * create, which returns them typed as a plain View.OnClickListener.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.GifViewData;

final class ItemClickListener implements View.OnClickListener {
    private final AssetItemViewHolder holder;
    private final GifViewData viewData;
    private final GifItemData itemData;

    private ItemClickListener(AssetItemViewHolder holder, GifViewData viewData, GifItemData itemData) {
        this.holder = holder;
        this.viewData = viewData;
        this.itemData = itemData;
    }

    @Override public void onClick(View view) {
        holder.shareAsset(viewData, itemData, view);
    }

    public static View.OnClickListener create(AssetItemViewHolder holder, GifViewData viewData, GifItemData itemData) {
        return new ItemClickListener(holder, viewData, itemData);
    }
}
