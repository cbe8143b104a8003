/*
 * A category row showing one image and a title, which opens its collection when tapped. Its single
 * asset is the bound view data itself. setAssetBytes decodes the image into a field on the load
 * thread. bindContent then moves it into the ImageView on the UI thread, and unbindContent clears
 * the row again.
 */
package com.evtetec.disneygif_goo.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.assetlist.AssetViewListFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;

public class ImgCategoryViewHolder extends BaseViewHolder {

    protected AssetViewListFragment host;

    @Bind(R.id.img_category_frame_layout) FrameLayout frameLayout;
    @Bind(R.id.img_category_item_container) FrameLayout itemContainer;
    @Bind(R.id.img_category_item_view) ImageView imageView;
    @Bind(R.id.img_category_title) TextView title;


    /**
     * Decoded image waiting for bindContent. It is written by the load thread, and bindContent
     * shows it and then drops the reference.
     */
    private Bitmap bitmap;


    public ImgCategoryViewHolder(View v, AssetViewListFragment host, AssetCache assetLoader) {
        super(v, host.getActivity(), assetLoader);

        this.host = host;

        ButterKnife.bind(this, v);
    }

    /**
     * Builds a list fragment for the collection and asks the host fragment to navigate to it.
     */
    void openCollection(GifCollectionData collectionData, View v) {

        AssetViewListFragment collectionFragment = AssetViewListFragment.newInstanceForCollection(this.host, collectionData);

        host.navigateTo(collectionFragment);
    }


    @Override
    public View.OnClickListener createClickListener(GifViewData viewData) {

        // Only collection data gets a listener. Null or any other type gives null, and
        // ListLoadCallback then installs no listener.
        return viewData != null && viewData.getType() == GifViewData.ViewType.COLLECTION ? ImgCategoryClickListener.create(this, (GifCollectionData) viewData)
                : null;
    }

    @Override
    public ViewGroup getContainer() {
        return frameLayout;
    }

    @Override
    public void setAssetBytes(byte[] assetBytes, int index) {
        // decodeByteArray returns null for bytes it cannot decode, which leaves the image empty at
        // bind time.
        bitmap = BitmapFactory.decodeByteArray(assetBytes, 0, assetBytes.length);
    }

    @Override
    public int getAssetCount() {
        // One asset: the loader reads the bound data itself and then stops.
        return 1;
    }


    @Override
    public void bindContent() {
        super.bindContent();

        if (viewData != null) {

            title.setText(viewData.getTitle());

            // If no load has finished, bitmap is null and the image stays empty. Clearing the
            // field afterwards stops the next bind from reusing it.
            imageView.setImageBitmap(bitmap);
            itemContainer.setVisibility(View.VISIBLE);
            bitmap = null;

        }
    }

    @Override
    public void unbindContent() {
        super.unbindContent();
        title.setText(null);
        imageView.setImageBitmap(null);
        // INVISIBLE, not GONE, so the container keeps its space in the layout.
        itemContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void recycle() {

    }


}
