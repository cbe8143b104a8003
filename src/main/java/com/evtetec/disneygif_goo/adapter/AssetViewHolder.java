/*
 * Base view holder that loads one or more image assets for a bound GifViewData and shows a loading
 * animation meanwhile. bindViewData stores the data and posts a loading task to the UI thread;
 * loadViewAssets then walks the data's assets, resolving remote URLs through the AssetDownloader
 * and handing each resulting Uri to the subclass's handleViewAsset. For a collection, only ITEM
 * children become assets. assetOffset is shared across the recursive walk to map child indexes
 * onto asset slots.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.AssetDownloader;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;

public abstract class AssetViewHolder extends RecyclerView.ViewHolder {

    /**
     * Created lazily by showLoading and reused for later binds; showContent and clearContent only
     * hide it.
     */
    private ImageView loadingView;
    protected Activity activity;

    GifViewData viewData;

    /**
     * Count of non-ITEM collection children skipped in this load; base - assetOffset gives the asset
     * slot.
     */
    protected int assetOffset;
    /**
     * Turns an item's asset URL into a Uri; a null result makes loading report failure.
     */
    private AssetDownloader urlResolver;

    public AssetViewHolder(View itemView, Activity activity, AssetDownloader urlResolver) {
        super(itemView);
        this.activity = activity;
        this.urlResolver = urlResolver;
    }

    public void showContent() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void clearContent() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Label used only in log messages: the bound title, or the adapter position when nothing is
     * bound.
     */
    private String getDescription() {

        final String description;

        if (viewData != null) {
            description = viewData.getTitle();
        } else {
            description = String.valueOf(getAdapterPosition());
        }

        return description;
    }

    public void bindViewData(final GifViewData viewData) {

        this.viewData = viewData;

        Log.d("AssetViewHolder", "bindViewData:" + getDescription());

        // Null data is stored but posts no loading task; runOnUiThread runs the task at once when
        // already on the UI thread.
        if (viewData != null) {
            activity.runOnUiThread(LoadingRunnable.create(this));
        }
    }

    final void showLoading() {

        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        } else {

            // Built on first use; the cast below expects loading_animation to be an
            // AnimationDrawable, and the animation is started only here.
            this.loadingView = new ImageView(this.activity);
            this.loadingView.setAdjustViewBounds(true);
            this.loadingView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.loading_animation));
            this.loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ((AnimationDrawable) this.loadingView.getDrawable()).start();

            final ViewGroup container = getContainer();
            // Inserted as the container's first child.
            container.addView(this.loadingView, 0);
        }
    }

    public boolean loadViewAssets() {
        // With nothing bound there is nothing to load, so this counts as success.
        return this.viewData == null || startLoading();
    }

    private boolean startLoading() {
        // Reset so skipped children from an earlier load do not shift the slots of this one.
        assetOffset = 0;
        return loadViewAsset(0);
    }

    /**
     * Loads the asset at child index base and recurses on base + 1 until the slot reaches
     * getViewAssetCount(), stopping at the first failure. Example: children ITEM, HEADER, ITEM
     * with a count of 2 handle index 0, skip index 1 (assetOffset becomes 1), handle index 2, then
     * stop at base 3 since slot 3 - 1 = 2.
     */
    private boolean loadViewAsset(int base) {

        boolean handled = true;

        Log.d("AssetViewHolder","loadViewAsset; for:" + getDescription() + " index:" + base + " getViewAssetCount():" + getViewAssetCount() + " collection:" + (this.viewData.getViewType() == GifViewData.ViewType.COLLECTION));

        if (viewData != null && base - assetOffset < getViewAssetCount()) {

            GifViewData subViewData = null;
            int childOffset = 0;

            if (getViewAssetCount() > 1 && (this.viewData.getViewType() == GifViewData.ViewType.COLLECTION)) {

                final GifCollectionData collectionData = (GifCollectionData) this.viewData;

                // Moves base forward to the next item child, counting the skipped children
                for (; base < collectionData.getChildren().size(); base++) {

                    subViewData = collectionData.getChildren().get(base);

                    if (subViewData.getViewType() == GifViewData.ViewType.ITEM) {
                        break;
                    }
                    // Cleared so that running past the last child without finding an ITEM leaves
                    // null and the load fails.
                    subViewData = null;

                    childOffset++;
                }

            } else {
                subViewData = this.viewData;
            }

            assetOffset+=childOffset;

            if (subViewData == null) {
                Log.e("AssetViewHolder","loadViewAsset NULL:" + getDescription());
                handled = false;
            } else if (subViewData.getAssetUrl() == null && subViewData.getAssetUri() != null) {
                handleViewAsset(subViewData.getAssetUri(), base);
                handled = loadViewAsset(base + 1);
            } else if (subViewData.getAssetUrl() == null) {
                Log.e("AssetViewHolder", "loadViewAsset null asset url:" + getDescription() + " title:" + subViewData.getTitle());
                handled = false;
            } else {
                // The && skips all later assets once one cannot be resolved.
                handled = loadViewAssetUrl(subViewData, base) && loadViewAsset(base + 1);
            }
        }

        return handled;
    }


    private boolean loadViewAssetUrl(GifViewData viewData, int base) {

        boolean handled = true;

        final Uri assetUri = this.urlResolver.resolveAssetUri(viewData);

        if (assetUri == null) {
            Log.d("AssetViewHolder", "loadViewAssetUrl; NO URL:" + viewData.getAssetUrl());
            handled = false;
        } else {
            Log.d("AssetViewHolder", "loadViewAssetUrl; url:" + assetUri + " index:" + base);
            handleViewAsset(assetUri, base);
            Log.d("AssetViewHolder", "loadViewAssetUrl DONE; url:" + assetUri + " index:" + base);
        }

        return handled;
    }


    /**
     * position is the child index base, not the slot base - assetOffset.
     */
    public abstract void handleViewAsset(final Uri assetUri, int position);

    public abstract int getViewAssetCount();

    public abstract View.OnClickListener getClickListener(GifViewData gifViewData);

    public abstract void clearAssets();

    /**
     * Parent that showLoading adds the loading view to.
     */
    public abstract ViewGroup getContainer();
}
