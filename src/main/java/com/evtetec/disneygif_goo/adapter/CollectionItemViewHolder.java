/*
 * Holds one collection tile in a grid. It reuses AssetItemViewHolder's binding with the grid row
 * height, and view-type items get a click listener. That listener builds a list fragment for the
 * collection and navigates the hosting fragment to it.
 */
package com.evtetec.disneygif_goo.adapter;

import android.view.View;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionViewData;
import com.evtetec.disneygif_goo.service.GifViewData;

public class CollectionItemViewHolder extends AssetItemViewHolder
{
    private AssetViewListFragment clickHandler;

    public CollectionItemViewHolder(final View itemView, final AssetViewListFragment fragment, final AssetCache cache)
    {
        super(itemView, fragment, cache, R.dimen.grid_asset_view_height);
        clickHandler = fragment;
    }

    @Override public View.OnClickListener createClickListener(final GifViewData data)
    {
        // Null items and items whose type is not VIEW get no listener, so only viewable
        // collections react to taps.
        if (data == null || data.getType() != GifViewData.ViewType.VIEW) return null;

        // The cast expects every VIEW item here to be a GifCollectionViewData, or the click throws
        // ClassCastException.
        return view -> handleClick((GifCollectionViewData)data, view);
    }

    private void handleClick(final GifCollectionViewData data, final View view)
    {
        final AssetViewListFragment fragment = AssetViewListFragment.newInstanceForCollectionView(clickHandler, data);
        clickHandler.navigateTo(fragment);
    }
}
