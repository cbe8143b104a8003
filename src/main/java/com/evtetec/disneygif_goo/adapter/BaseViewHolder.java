/*
 * Base row holder that reads the bytes of its bound view data, hands them to the subclass, and
 * shows a lazily built loading animation. startLoading walks the assets recursively from index 0.
 * It reads each asset through an AssetCache and passes the bytes to setAssetBytes. Subclasses
 * choose how many assets a row takes through getAssetCount, and where the spinner goes through
 * getContainer. viewData is the shared state that gates both loading and the spinner. setLoading
 * posts visibility changes to the UI thread.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;

import java.io.IOException;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Activity activity;
    private AssetCache assetLoader;
    /**
     * Count of non-item collection entries skipped in the current load. The list index minus this
     * value is the number of assets loaded so far.
     */
    private int assetOffset;
    private ImageView loadingView;
    GifViewData viewData;

    public BaseViewHolder(View v, Activity activity, AssetCache assetLoader) {
        super(v);

        this.activity = activity;
        this.assetLoader = assetLoader;
    }

    /**
     * Loads asset i, then recurses to i+1 until getAssetCount assets are in. Example with
     * getAssetCount 2 and items [COLLECTION, ITEM, ITEM]: i=0 skips entry 0, loads entry 1 with
     * index 1 and sets assetOffset to 1. i=2 loads entry 2. i=3 stops, because 3-1 is not below 2.
     * So setAssetBytes receives list positions. With getAssetCount 1, the bound data itself is
     * loaded once.
     */
    private void loadAssets(int i) throws IOException {
        if (viewData != null && i - this.assetOffset < getAssetCount()) {
            Log.d("AssetViewHolder", "loadViewAsset; for:" + getLogName() + " index:" + i
                    + " getAssetCount():" + getAssetCount() + " collection:" + (this.viewData.getType() == GifViewData.ViewType.COLLECTION));
            GifViewData assetView = this.viewData;

            if (getAssetCount() > 1 && this.viewData.getType() == GifViewData.ViewType.COLLECTION) {
                int adjust = 0;
                GifCollectionData collectionView = (GifCollectionData) this.viewData;
                assetView = null;
                // Skip entries of the collection that are not items.
                for (; i < collectionView.getItems().size(); i++) {
                    assetView = collectionView.getItems().get(i);
                    if (assetView.getType() == GifViewData.ViewType.ITEM) {
                        break;
                    }
                    assetView = null;
                    adjust++;
                }
                this.assetOffset += adjust;
            }

            // If no item is left from the index on, assetView stays null, which ends the chain.
            if (assetView == null) {
                Log.e("AssetViewHolder", "loadViewAsset NULL:" + getLogName());
            } else if (assetView.canShare()) {
                // Shareable views are read through a new AssetCache built on the activity, not
                // through the holder's own loader.
                setAssetBytes(new AssetCache(this.activity).getBytes(assetView), i);
                loadAssets(i + 1);
            } else if (assetView.getUrl() == null) {
                Log.e("AssetViewHolder", "loadViewAsset null asset url:" + getLogName() + " title:" + assetView.getTitle());
            } else {
                loadAssetUrl(assetView, i);
                loadAssets(i + 1);
            }
        }
    }

    /**
     * Blocking read through the holder's loader. An IOException travels up to the caller of
     * startLoading.
     */
    private void loadAssetUrl(GifViewData assetView, int assetIndex) throws IOException {
        byte[] assetBytes = this.assetLoader.getBytes(assetView);
        Log.d("AssetViewHolder", "loadViewAssetUrl; url:" + assetView.getUrl() + " index:" + assetIndex);
        setAssetBytes(assetBytes, assetIndex);
        Log.d("AssetViewHolder", "loadViewAssetUrl DONE; url:" + assetView.getUrl() + " index:" + assetIndex);
    }

    /**
     * Touches views, so it must run on the UI thread. The first call builds the spinner, starts
     * its animation and inserts it at index 0 of getContainer, beneath the other children. Later
     * calls only toggle its visibility.
     */
    final void setLoadingVisible(boolean isLoading) {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
            return;
        }
        this.loadingView = new ImageView(this.activity);
        this.loadingView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        this.loadingView.setAdjustViewBounds(true);
        this.loadingView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.loading_animation));
        this.loadingView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ((AnimationDrawable) this.loadingView.getDrawable()).start();
        getContainer().addView(loadingView, 0);
    }

    private String getLogName() {
        // Uses the subtitle, else the title, else the adapter position when no data is bound.
        return this.viewData != null ? this.viewData.getSubtitle() != null ? this.viewData.getSubtitle() : this.viewData.getTitle() : String.valueOf(getAdapterPosition());
    }

    public void bindContent() {
    }

    public abstract void recycle();

    private void loadFirstAsset() throws IOException {
        // Each load starts its count of skipped entries afresh.
        this.assetOffset = 0;
        loadAssets(0);
    }

    public abstract View.OnClickListener createClickListener(GifViewData gifViewData);

    public abstract ViewGroup getContainer();

    /**
     * Does nothing while no data is bound. Otherwise the change is posted to the UI thread through
     * LoadingRunnable.
     */
    public void setLoading(boolean isLoading) {
        if (this.viewData != null) {
            activity.runOnUiThread(LoadingRunnable.create(this, isLoading));

        }
    }

    public abstract void setAssetBytes(byte[] bytes, int index);

    public abstract int getAssetCount();

    public void bindViewData(GifViewData viewData) {
        Log.d("AssetViewHolder", "bindViewData:" + getLogName());
        this.viewData = viewData;
    }

    public void unbindContent() {
    }

    /**
     * Blocks the calling thread while bytes are read. Does nothing when no data is bound.
     */
    public void startLoading() throws IOException {
        if (this.viewData != null) {
            loadFirstAsset();
        }
    }
}
