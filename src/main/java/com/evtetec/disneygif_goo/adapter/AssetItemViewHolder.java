/*
 * List-row holder that shows one asset in an AssetView and opens a share dialog for it. The grid
 * constructor fixes the row height and marks the holder clickable. create builds a holder without
 * a fixed height, so createClickListener gives it no listener. shareAsset stores the asset
 * locally, shows the dialog through the host fragment and logs a page view. unbindContent
 * dismisses that dialog, and recycle clears the shown asset.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.application.DisneyGifApplication;
import com.evtetec.disneygif_goo.dialog.AssetShareDialog;
import com.evtetec.disneygif_goo.assetlist.BillingFragment;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.view.AssetView;

import java.io.IOException;

public class AssetItemViewHolder extends BaseViewHolder {

    @Bind(R.id.asset_item_frame_layout)
    FrameLayout frameLayout;

    /**
     * Dialog opened by shareAsset, kept so unbindContent can dismiss it; null when none is open.
     */
    private Dialog shareDialog;

    /**
     * True only when built through the height-setting constructor; gates click handling.
     */
    private boolean fixedHeight;

    @Bind(R.id.asset_item_view)
    AssetView assetView;

    private BillingFragment host;

    private AssetItemViewHolder(View itemView, BillingFragment host, AssetCache assetCache) {
        super(itemView, host.getActivity(), assetCache);
        this.host = host;
        ButterKnife.bind(this, itemView);
    }

    AssetItemViewHolder(View itemView, BillingFragment host, AssetCache assetCache, int dimenId) {
        this(itemView, host, assetCache);
        // getDimension returns pixels as a float and the cast truncates, e.g. 120.6 becomes 120;
        // frameLayout was already bound by the chained constructor, so it is ready here.
        int dimen = (int)host.getResources().getDimension(dimenId);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dimen));
        fixedHeight = true;
    }

    public static AssetItemViewHolder create(View itemView, BillingFragment host, AssetCache assetCache)
    {
        return new AssetItemViewHolder(itemView, host, assetCache);
    }

    void shareAsset(GifItemData itemData, GifViewData viewData, View view) {
        AssetCache assetCache = new AssetCache(activity);
        try {
            // persist the asset locally and get its uri
            Uri assetImageUri = assetCache.persist(itemData);
                this.shareDialog = host.showDialog(new AssetShareDialog(activity, itemData, assetImageUri));
            // The host's analytics page name serves as the category, and the logged path is
            // subtitle/title; for example, subtitle 12 and title Wave give 12/Wave.
            String category = host.getAnalyticsPageName();
            Log.d(getClass().getSimpleName(), "view " + view.toString() + " asset id " + viewData.getSubtitle() + " analytics url: " + category);
            DisneyGifApplication.getServiceManager().logPageViewWithUrl(viewData.getSubtitle() + "/" + viewData.getTitle(), category);

        } catch (IOException ioe) {
            // On a persist failure the user gets a toast and nothing is rethrown, so the row stays
            // usable.
            Log.e("AssetItemViewHolder", "Could not persist asset for sharing:" + itemData.getId(), ioe);
            Toast.makeText(activity, "Could not share asset. Please try again", Toast.LENGTH_LONG).show();
        }
    }

    public static AssetItemViewHolder createGrid(View view, BillingFragment host, AssetCache assetCache) {
        return new AssetItemViewHolder(view, host, assetCache, R.dimen.grid_asset_view_height);
    }

    @Override
    public View.OnClickListener createClickListener(GifViewData viewData) {
        View.OnClickListener clickListener = null;
        // Holders without a fixed height return null, so their rows get no click handler.
        if (fixedHeight) {
            if (viewData != null && viewData.getType() == GifViewData.ViewType.ITEM) {
                // The same object is passed both as GifItemData and as GifViewData; the ITEM check
                // above is what makes the cast hold.
                clickListener = AssetItemClickListener.create(this, (GifItemData) viewData, viewData);
            } else {
                Log.w("AssetItemViewHolder", "Invalid GifViewData");
            }
        }

        return clickListener;
    }

    @Override
    public ViewGroup getContainer() {
        return frameLayout;
    }

    @Override
    public void setAssetBytes(byte[] assetBytes, int index) {
        // index is ignored because the holder shows a single asset; without view data nothing is
        // drawn.
        if (viewData != null) {
            assetView.setAsset(viewData, assetBytes);
            assetView.setSponsored(viewData.isSponsored());
        }
    }


    @Override
    public int getAssetCount() {
        return 1;
    }

    @Override
    public void bindContent() {
        super.bindContent();
        assetView.show();
    }

    @Override
    public void unbindContent() {
        super.unbindContent();
        assetView.clear();
        // Dismissing through the host and clearing the field keeps a reused row from holding or
        // re-dismissing the previous dialog.
        if (shareDialog != null) {
            host.dismissDialog(shareDialog);
            shareDialog = null;
        }
    }

    @Override
    public void recycle() {
        assetView.setAsset(null, null);
    }
}
