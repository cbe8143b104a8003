/*
 * Receives the result of one holder's asset load from the adapter's queue. On success, it finds
 * the holder now bound to the loaded data, posts the start of its content to the UI thread and
 * installs the holder's click listener. On error, it removes the holder from the attached list and
 * hides its spinner. Both paths look holders up in the adapter's shared map, so a holder detached
 * in the meantime is skipped.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.evtetec.disneygif_goo.service.GifViewData;

class ListLoadCallback extends rx.Subscriber<GifViewData> {
    final AssetViewAdapter adapter;
    final BaseViewHolder attachedHolder;
    final GifViewData viewData;

    ListLoadCallback(AssetViewAdapter host, GifViewData data, BaseViewHolder viewHolder) {
        this.adapter = host;
        this.viewData = data;
        this.attachedHolder = viewHolder;
    }

    /**
     * Hides the spinner and shows hiddenHolder's loaded content; visibleHolder only supplies the
     * position for the log. If binding throws, unbindContent clears the row so it is not left half
     * drawn.
     */
    final void startViewHolder(BaseViewHolder hiddenHolder, BaseViewHolder visibleHolder) {
        try {
            this.adapter.attachedHolders.remove(hiddenHolder);
            hiddenHolder.setLoading(false);
            hiddenHolder.bindContent();
        } catch (Exception e) {
            Log.e("AssetViewRecyclerAdapt", "Exception starting view for assetViewHolder; pos:" + visibleHolder.getAdapterPosition(), e);
            hiddenHolder.unbindContent();
        }
    }

    @Override
    public void onNext(GifViewData loadedViewData) {
        // Looked up by data rather than taken from attachedHolder, because the holder may have
        // been detached or rebound since the load began.
        BaseViewHolder holder = this.adapter.viewHoldersByData.get(loadedViewData);
        if (holder != null) {
            Activity activity = this.adapter.viewHolderFactory.getHostActivity();
            if (activity != null) {
                activity.runOnUiThread(HolderStartRunnable.create(this, holder, this.attachedHolder));
            }

            // A listener is set only when the subclass returns one, so rows without a click action
            // keep whatever listener they had.
            View.OnClickListener clickListener = holder.createClickListener(holder.viewData);
            if (clickListener != null) {
                holder.itemView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // The holder leaves the attached list and stops showing the loading image.
        Log.e("AssetViewRecyclerAdapt", "Error loading assets for:" + this.viewData.getTitle(), e);
        BaseViewHolder holder = this.adapter.viewHoldersByData.get(this.viewData);
        if (holder != null) {
            this.adapter.attachedHolders.remove(holder);
            holder.setLoading(false);
        }
    }

    @Override
    public void onCompleted() {
    }
}
