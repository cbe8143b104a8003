/*
 * Category holder whose click ignores the bound collection and sends the host fragment to a new
 * PurchasedGifFragment instead. The host field comes from ImgCategoryViewHolder.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.assetlist.PurchasedGifFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifViewData;

public class ImgCategoryItemViewHolder extends ImgCategoryViewHolder
{
    public ImgCategoryItemViewHolder(final View view, final AssetViewListFragment fragment, final AssetCache cache)
    {
        super(view, fragment, cache);
    }

    private void onCategoryClick(final View view)
    {
        final PurchasedGifFragment fragment = PurchasedGifFragment.newWithAnalytics(host);
        host.navigateTo(fragment);
    }

    @Override public View.OnClickListener createClickListener(final GifViewData data)
    {
        // Null and non-VIEW items get no listener. Every VIEW item opens the same purchased-items
        // screen, whatever its data.
        return data == null || data.getType() != GifViewData.ViewType.VIEW ? null : view -> onCategoryClick(view);
    }

}
