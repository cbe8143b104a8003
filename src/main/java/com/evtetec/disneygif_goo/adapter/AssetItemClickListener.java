/*
 * Routes a row's click to the holder's shareAsset, passing the item and view data captured when
 * the listener was made, plus the view that was clicked.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.GifViewData;

final class AssetItemClickListener implements View.OnClickListener {
    private final AssetItemViewHolder holder;
    private final GifItemData item;
    private final GifViewData viewData;

    private AssetItemClickListener(AssetItemViewHolder holder, GifItemData item, GifViewData viewData) {
        this.holder = holder;
        this.item = item;
        this.viewData = viewData;
    }

    /**
     * Returns the listener as a plain View.OnClickListener. Item and viewData are fixed here, so a
     * holder bound to other data needs a new listener.
     */
    public static View.OnClickListener create(AssetItemViewHolder holder, GifItemData item, GifViewData viewData) {
        return new AssetItemClickListener(holder, item, viewData);
    }

    @Override
    public void onClick(View v) {
        this.holder.shareAsset(this.item, this.viewData, v);
    }
}
