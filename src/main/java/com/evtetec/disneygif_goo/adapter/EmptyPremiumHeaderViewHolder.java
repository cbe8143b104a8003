/*
 * Placeholder header holder with no assets. It reports zero assets and offers no click listener,
 * and its asset and recycle hooks do nothing, so it only supplies its LinearLayout as the
 * container.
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

public class EmptyPremiumHeaderViewHolder extends BaseViewHolder {

    @Bind(R.id.empty_premium_header_layout)
    LinearLayout linearLayout;

    public EmptyPremiumHeaderViewHolder(View view, Activity activity, AssetCache assetCache) {
        super(view, activity, assetCache);
        ButterKnife.bind(this, view);
    }

    @Override
    public View.OnClickListener createClickListener(GifViewData viewData) {
        return null;
    }

    @Override
    public ViewGroup getContainer() {
        return linearLayout;
    }

    @Override
    public void setAssetBytes(byte[] assetBytes, int index) {

    }

    @Override
    public int getAssetCount() {
        // Returning zero, unlike the one returned by the asset and category holders, marks this
        // row as carrying no asset.
        return 0;
    }

    @Override
    public void recycle() {

    }
}
