/*
 * Feeds a RecyclerView from a GifListAdapterHost, which supplies the count, the view types, the
 * holders and the item for each position. Assets are not loaded at bind time. When a holder is
 * attached to the window, the adapter binds its data, shows the spinner and queues a blocking
 * asset load on io threads. A ListLoadCallback then finishes the row. On detach, each of those
 * steps is undone. Two structures are shared with the callbacks that run on load threads:
 * viewHoldersByData, a concurrent map, and attachedHolders, a synchronized list.
 */
package com.evtetec.disneygif_goo.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.evtetec.diskcache.RetryWithDelay;
import com.evtetec.diskcache.ScheduledRequestQueue;
import com.evtetec.disneygif_goo.assetlist.GifListAdapterHost;
import com.evtetec.disneygif_goo.service.GifViewData;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AssetViewAdapter extends RecyclerView.Adapter {

    List<BaseViewHolder> attachedHolders;
    /**
     * Pending loads, keyed by holder so one holder's load can be cancelled. Work is subscribed and
     * observed on Rx io threads, times out after 30 seconds, and retries through RetryWithDelay
     * built with ErrorMapper.
     */
    private ScheduledRequestQueue<GifViewData> loadQueue;
    GifListAdapterHost viewHolderFactory;
    /**
     * Lets a finished load find the holder that currently shows that data. Entries are added on
     * attach and removed on detach, so a result for data no longer on screen finds nothing. A
     * second holder attached with equal data replaces the first entry.
     */
    Map<GifViewData, BaseViewHolder> viewHoldersByData;

    /**
     * True only for InterruptedIOException. Any other IOException or throwable gives false.
     */
    static Boolean isInterruptedError(Throwable t) {
        return Boolean.valueOf(t instanceof InterruptedIOException);
    }

    /**
     * Runs the holder's blocking asset load on the calling thread, then emits the data once and
     * completes. If the load throws IOException, onError is called instead and nothing is emitted.
     */
    static void loadAndEmit(BaseViewHolder assetViewHolder, GifViewData data, rx.Subscriber<? super GifViewData> subscriber) {
        try {
            assetViewHolder.startLoading();
            subscriber.onNext(data);
            subscriber.onCompleted();
        } catch (IOException e) {
            subscriber.onError(e);
        }
    }

    /**
     * Hides the spinner first, then clears the holder's shown content.
     */
    static void hideAndUnbind(BaseViewHolder assetViewHolder) {
        assetViewHolder.setLoading(false);
        assetViewHolder.unbindContent();
    }

    public AssetViewAdapter(GifListAdapterHost viewHolderFactory) {
        this.viewHolderFactory = viewHolderFactory;
        this.viewHoldersByData = new ConcurrentHashMap<>();
        this.attachedHolders = Collections.synchronizedList(new LinkedList<>());
        this.loadQueue = new ScheduledRequestQueue.ScheduledQueueBuilder<GifViewData>()
                .setSubscribeScheduler(rx.schedulers.Schedulers.io()).setTimeoutSeconds(30)
                .setRetryHandler(new RetryWithDelay(3, 100, ErrorMapper.getInstance()))
                .setObserveScheduler(rx.schedulers.Schedulers.io())
                .build();
    }

    public BaseViewHolder newViewHolder(ViewGroup parent, int viewType) {
        return this.viewHolderFactory.createViewHolder(parent, viewType);
    }

    /**
     * Empties the attached list and the pending loads, and returns this so calls can be chained.
     */
    public AssetViewAdapter reset() {
        Log.d("AssetViewRecyclerAdapt", "reset()");
        this.attachedHolders.clear();
        this.loadQueue.clear();
        return this;
    }

    public void onHolderAttached(BaseViewHolder viewHolder) {
        Log.d("AssetViewRecyclerAdapt", "onViewAttachedToWindow; pos:" + viewHolder.getAdapterPosition());
        GifViewData viewData = this.viewHolderFactory.getItem(viewHolder.getAdapterPosition());
        this.viewHoldersByData.put(viewData, viewHolder);
        this.attachedHolders.add(viewHolder);
        // bindViewData must come before setLoading, because setLoading does nothing while the
        // holder has no view data.
        viewHolder.bindViewData(viewData);
        viewHolder.setLoading(true);
        // The holder is the queue key, which lets onHolderDetached cancel this exact load.
        this.loadQueue.enqueue(viewHolder, LoadResultAction.create(viewHolder, viewData), new ListLoadCallback(this, viewData, viewHolder));
    }

    /**
     * Left empty on purpose: content is set up when the holder attaches, not when it binds.
     */
    public void bindHolder(BaseViewHolder viewHolder, int position) {
    }

    public void onHolderDetached(BaseViewHolder viewHolder) {
        Log.d("AssetViewRecyclerAdapt", "onViewDetachedFromWindow; pos:" + viewHolder.getAdapterPosition());
        // The old data is used as the map key here, so this line must run before
        // bindViewData(null) below.
        this.viewHoldersByData.remove(viewHolder.viewData);
        this.attachedHolders.remove(viewHolder);
        this.loadQueue.cancel(viewHolder);
        Activity activity = this.viewHolderFactory.getHostActivity();
        if (activity != null) {
            // Clearing content touches views, so it is posted to the UI thread. It is skipped when
            // the host has no activity.
            activity.runOnUiThread(HolderUnbindRunnable.create(viewHolder));
        }
        viewHolder.itemView.setOnClickListener(null);
        viewHolder.bindViewData(null);
        viewHolder.recycle();
    }

    @Override
    public int getItemCount() {
        return this.viewHolderFactory.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewHolderFactory.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BaseViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        onHolderAttached((BaseViewHolder) viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        onHolderDetached((BaseViewHolder) viewHolder);
    }
}
