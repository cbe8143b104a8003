package com.evtetec.pager;

import com.evtetec.diskcache.RetryWithDelay;
import com.evtetec.fetch.FetchException;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Helper class responsible for loading and tracking paged data.<br/>
 * <br/>
 * Requests are enqueued and processed one at a time in order<br/>
 * (Note: Pager does not support multiple fetches simultaneously)
 *
 * @param <E> - item type loaded
 */
public class AssetPager<E> {

    private final AssetDataSource<E> source;
    private final int assetId;
    /**
     * A negative value disables the offset cap in load. The builder default is -1.
     */
    private final int maxOffset;
    /**
     * Optional. When null, fetched items are emitted unchanged.
     */
    private final Func1<Observable<Page<E>>, Observable<List<E>>> transformer;
    private final Subscriber<Page<E>> subscriber;

    /**
     * Used instead of the source only for a load whose offset and limit are both zero or below,
     * and only when non-empty.
     */
    private final List<E> preloaded;

    /**
     * Replaced rather than cleared by reset, so the old queue is dropped whole.
     */
    private RequestQueue pending;
    /**
     * Non-null while a request runs. processNext starts nothing until it is null again.
     */
    private Subscription subscription;

    /**
     * Simple pager that takes a data source and subscriber using the provided builder
     *
     * @param pageBuilder - provides the data source and subscriber for the pager
     */
    private AssetPager(PagerBuilder<E> pageBuilder) {
        source = pageBuilder.source;

        assetId = pageBuilder.assetId;
        maxOffset = pageBuilder.maxOffset;
        transformer = pageBuilder.transformer;
        subscriber = pageBuilder.subscriber;

        preloaded = pageBuilder.preloaded;

        pending = new RequestQueue();
        subscription = null;
    }

    /**
     * Emit a new error report and continue processing the next request
     *
     * @param offset - item offset of the error
     * @param limit - maximum number of items in a page
     * @param error - the failure for the page fetch
     */
    private synchronized void emitError(int offset, int limit, Throwable error) {
        // Drop the finished subscription first so that processNext can start the next request.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = null;

        // Errors go to the shared subscriber, yet the queue carries on with the next request.
        subscriber.onError(error);

        processNext();
    }

    /**
     * Emit a new page to subscribers and continue processing the next request
     *
     * @param offset - item offset of the page
     * @param limit - maximum number of items in a page
     * @param data - the loaded page data
     */
    private synchronized void emitPage(int offset, int limit, List<E> data) {
        if (subscription != null) {
            subscription.unsubscribe();
        }

        subscription = null;

        // Offset and limit come from the request as it was enqueued, not from the data.
        Page page =
                new Page.PageBuilder<E>()
                        .setOffset(offset)
                        .setLimit(limit)
                        .setItems(data).build();

        subscriber.onNext(page);

        processNext();
    }

    /**
     * Load the next available request, will not preempt an existing request. The pager's methods
     * are synchronized: results arrive on io threads, and a quick result must not clear the
     * subscription before this method has stored it, or the queue stalls.
     */
    private synchronized void processNext() {
        // Only one request runs at a time, and a running load is never preempted.
        if (subscription != null) {
            return;
        }

        if (pending.isEmpty()) {
            return;
        }

        // Dequeuing clears the offset from the pending set. A load for the same offset while this
        // one runs is therefore enqueued again, not deduplicated.
        final PageRequest request = pending.dequeue();

        subscription =
                request.data
                        .timeout(30, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .retryWhen(new RetryWithDelay(10 /* maxRetries */,
                                5000 /* retryDelayMillis */,
                                new Func1<Throwable, Boolean>() {
                                    @Override
                                    public Boolean call(Throwable error) {
                                        return !(error instanceof FetchException);
                                    }
                                }))
                        .observeOn(Schedulers.io())
                        .subscribe(new Action1<List<E>>() {
                            @Override
                            public void call(List<E> content) {
                                // emitPage clears the subscription, then starts the next queued
                                // request.
                                emitPage(request.offset, request.limit, content);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable error) {
                                emitError(request.offset, request.limit, error);
                            }
                        });
    }


    /**
     * Reset the data pager, cancels any outstanding requests and stops processing the queue.
     */
    public synchronized void reset() {
        // An unsubscribed request reports nothing, so processing resumes only on the next load
        // call.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        pending = new RequestQueue();
        subscription = null;
    }

    /**
     * Load a new page with the given offset and limit
     *
     * @param offset - item offset to load
     * @param limit - number of items to load at current offset
     * @param forceReload - loads even past the maximum offset, also passed on to the data source
     * @return true if the load was enqueued or is already pending, false if the offset is past the maximum offset
     */
    public synchronized boolean load(int offset, int limit, boolean forceReload) {
        // The cap applies only with a non-negative maxOffset and an asset id set, and forceReload
        // bypasses it. For example, with maxOffset 40, offset 40 is refused and offset 39 is
        // accepted.
        if (!forceReload && (maxOffset >= 0 && hasAssetId() && offset >= maxOffset)) {
            return false;
        }

        // An offset still waiting in the queue counts as loaded. The repeat's limit and
        // forceReload are ignored.
        if (pending.isPending(offset)) {
            return true;
        }

        final int assetOffset = offset;
        final int assetLimit = limit;

        Observable<List<E>> load;
        // The preloaded list is served as is and bypasses both the source and the transformer.
        if (assetOffset <= 0 && assetLimit <= 0 && preloaded != null && preloaded.size() > 0) {
            load = Observable.just(preloaded);
        } else {
            // Each list is wrapped in a Page carrying the requested offset and limit, so the
            // transformer can see them. Without a transformer the items pass through unchanged.
            load = source.fetchAssetDataList(assetId, offset, limit, forceReload)
                    .map(new Func1<List<E>, Page<E>>() {
                        @Override
                        public Page<E> call(List<E> content) {
                            return new Page.PageBuilder<E>().setOffset(assetOffset)
                                    .setLimit(assetLimit)
                                    .setItems(content)
                                    .build();
                        }
                    }).flatMap(new Func1<Page<E>, Observable<List<E>>>() {
                        @Override
                        public Observable<List<E>> call(Page<E> page) {
                            if (transformer != null) {
                                return transformer.call(Observable.just(page));
                            } else {
                                return Observable.just(page.getItems());
                            }
                        }
                    });
        }

        // Enqueue before processNext so the request starts right away when nothing is running.
        pending.enqueue(new PageRequest(offset, limit, load));

        processNext();

        return true;
    }

    /**
     * The builder default of -1 means no asset id, and any id of 0 or more counts. Without an id,
     * load never applies the offset cap.
     */
    public boolean hasAssetId() {
        return assetId > -1;
    }

    // Page pending request jobs with an offset to load the next page of data
    private class PageRequest {
        private final int offset;
        private final int limit;
        private final Observable<List<E>> data;

        PageRequest(int offset, int limit, Observable<List<E>> data) {
            this.offset = offset;
            this.limit = limit;
            this.data = data;
        }
    }

    // Queue data structure for holding pending requests and tracking active offset loads
    private class RequestQueue {

        private final Queue<PageRequest> queue;
        /**
         * Offsets of waiting requests, kept in step with the queue by enqueue and dequeue.
         */
        private final Set<Integer> pendingOffsets;

        RequestQueue() {
            queue = new ConcurrentLinkedQueue<>();
            pendingOffsets = new HashSet<>();
        }

        void enqueue(PageRequest request) {

            queue.add(request);
            pendingOffsets.add(request.offset);
        }

        boolean isEmpty() {
            return queue.isEmpty();
        }

        boolean isPending(int offset) {
            return pendingOffsets.contains(Integer.valueOf(offset));
        }

        PageRequest dequeue() {
            // Callers must check isEmpty first, because an empty queue yields null here.
            PageRequest pageRequest = queue.poll();
            pendingOffsets.remove(Integer.valueOf(pageRequest.offset));

            return pageRequest;
        }
    }

    /**
     * Builder class for easy construction of a {@link AssetPager}
     *
     * @param <E> - item type loaded
     */
    public static class PagerBuilder<E> {

        private AssetDataSource<E> source;
        private Func1<Observable<Page<E>>, Observable<List<E>>> transformer;
        private Subscriber<Page<E>> subscriber;

        private List<E> preloaded;

        /**
         * A value of -1 for either field disables the offset cap in load.
         */
        private int assetId = -1;
        private int maxOffset = -1;

        public PagerBuilder() {
        }

        public PagerBuilder<E> setAssetId(int assetId) {
            this.assetId = assetId;
            return this;
        }

        public PagerBuilder<E> setSource(AssetDataSource<E> source) {
            this.source = source;
            return this;
        }

        public PagerBuilder<E> setPreloaded(List<E> preloaded) {
            this.preloaded = preloaded;
            return this;
        }

        public PagerBuilder<E> setTransformer(Func1<Observable<Page<E>>, Observable<List<E>>> transformer) {
            this.transformer = transformer;
            return this;
        }

        public PagerBuilder<E> setSubscriber(Subscriber<Page<E>> subscriber) {
            this.subscriber = subscriber;
            return this;
        }

        /**
         * Nothing is validated here, so source and subscriber must be set before loads run.
         */
        public AssetPager<E> build() {
            AssetPager<E> pager = new AssetPager<>(this);

            return pager;
        }

        public PagerBuilder<E> setMaxOffset(int maxOffset) {
            this.maxOffset = maxOffset;
            return this;
        }
    }
}
