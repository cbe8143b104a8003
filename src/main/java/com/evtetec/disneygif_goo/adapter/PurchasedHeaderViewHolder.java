/*
 * A header row above already purchased items. It has no asset and no click action, and its linear
 * layout serves only as the container for the loading image.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifViewData;

public class PurchasedHeaderViewHolder extends BaseViewHolder {

    @Bind(R.id.already_purchased_header_layout)
    LinearLayout linearLayout;

    public PurchasedHeaderViewHolder(View v, Activity activity, AssetCache assetLoader) {
        super(v, activity, assetLoader);
        ButterKnife.bind(this, v);
    }

    @Override
    public ViewGroup getContainer() {
        return linearLayout;
    }

    @Override
    public View.OnClickListener createClickListener(GifViewData viewData) {
        return null;
    }

    @Override
    public void setAssetBytes(byte[] bytes, int assetNumber) {

    }

    @Override
    public int getAssetCount() {
        // With zero assets, loadAssets returns at once because 0 - 0 is not below 0. Nothing is
        // read, and setAssetBytes is never called.
        return 0;
    }

    @Override
    public void recycle() {

    }


}
