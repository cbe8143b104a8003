/*
 * Row holder for a GIF collection: it shows a preview GifView and a title, and a click opens a new
 * list fragment for that collection through the host. Content is shown only while view data is
 * present and is hidden again on unbind, and recycle clears the GIF source.
 */
package com.evtetec.disneygif_goo.adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.view.GifView;

public class GifCategoryViewHolder extends BaseViewHolder
{
    @Bind(R.id.gif_category_frame_layout)
    FrameLayout frameLayout;

    @Bind(R.id.gif_category_item_container)
    FrameLayout itemContainer;

    @Bind(R.id.gif_category_item_view)
    GifView gifView;

    @Bind(R.id.gif_category_title)
    TextView title;

    protected AssetViewListFragment host;

    public GifCategoryViewHolder(View itemView, AssetViewListFragment host, AssetCache assetCache)
    {
        super(itemView, host.getActivity(), assetCache);
        this.host = host;
        ButterKnife.bind(this, itemView);
    }

    /**
     * Builds the collection fragment from the host and navigates the host to it.
     */
    void openCollection(GifCollectionData collection, View anchorView)
    {
        AssetViewListFragment collectionPageListFragment = AssetViewListFragment.newInstanceForCollection(host, collection);
        host.navigateTo(collectionPageListFragment);
    }

    @Override
    public View.OnClickListener createClickListener(GifViewData data)
    {
        View.OnClickListener output = null;
        // Only COLLECTION data gets a listener; null or other types leave the row without one.
        if(data != null && data.getType() == GifViewData.ViewType.COLLECTION)
        {
            output = CategoryClickListener.create(this, (GifCollectionData)data);
        }

        return output;
    }

    @Override
    public ViewGroup getContainer()
    {
        return frameLayout;
    }

    @Override
    public void setAssetBytes(byte[] assetBytes, int index)
    {
        // The data's URL string serves as the source identifier; index is ignored because each row
        // has one asset.
        gifView.setGifSource(viewData.getUrl().toString(), assetBytes);
    }

    @Override
    public int getAssetCount()
    {
        return 1;
    }

    @Override
    public void bindContent()
    {
        super.bindContent();
        // Without view data, the row stays in whatever hidden state unbindContent left.
        if(viewData != null)
        {
            Log.d("GifCategoryViewHolder", "startView; asset:" + viewData.getUrl());
            gifView.show();
            title.setText(viewData.getTitle());
            itemContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unbindContent()
    {
        super.unbindContent();
        gifView.hide();
        title.setText(null);
        // INVISIBLE rather than GONE keeps the container's space, so the row does not change size
        // between bind and unbind.
        itemContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void recycle()
    {
        gifView.setGifSource(null, null);
    }
}
