package com.evtetec.diskcache;

import android.support.v4.util.Pair;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Queue based request handler, requests are processed one at a time in a FIFO queue
 *
 * @param <T> - request type
 */
public class ScheduledRequestQueue<T> {

    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;
    private final int timeoutSeconds;

    private final Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> retryHandler;

    /**
     * Holds only waiting requests; the running one is tracked by current.
     */
    private final Map<Object, QueuedRequest<T>> pendingRequests;
    private final Queue<QueuedRequest<T>> queue;

    /**
     * Key and subscription of the running request, or null when idle. Keys here are compared by
     * identity, not equals.
     */
    private Pair<Object, Subscription> current;

    /**
     * Simple request queue that takes the scheduler, timeout, and retry handler for requests
     * @param subscribeScheduler - scheduler for subscribing to data
     * @param observeScheduler - scheduler for posting the data results
     * @param timeoutSeconds - the amount of time in seconds before request timeout
     * @param retryHandler - the handler for retries, emit an error to terminate the request
     */
    private ScheduledRequestQueue(
            Scheduler subscribeScheduler,
            Scheduler observeScheduler,
            int timeoutSeconds,
            Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> retryHandler) {

        // Null schedulers fall back to Schedulers.computation().
        this.subscribeScheduler =
                subscribeScheduler == null ? Schedulers.computation() : subscribeScheduler;
        this.observeScheduler =
                observeScheduler == null ? Schedulers.computation() : observeScheduler;

        // A timeout of zero or below becomes 30 seconds. The builder leaves it at 0 unless it is
        // set.
        this.timeoutSeconds = timeoutSeconds < 1 ? 30 : timeoutSeconds;
        this.retryHandler = retryHandler == null ? null : retryHandler;

        pendingRequests = new HashMap<>();
        queue = new ConcurrentLinkedQueue<>();

        current = null;
    }

    /**
     * Clears current only if it still belongs to this key, so a late finish from a cancelled
     * request cannot clear a newer one.
     */
    private void onFinished(Object key) {
        synchronized (this) {
            if (current != null) {
                if (current.first == key) {
                    current = null;
                }
            }
        }

        processNext();
    }

    /**
     * Removing the key keeps pendingRequests limited to waiting requests.
     */
    private synchronized QueuedRequest<T> poll() {
        QueuedRequest<T> request;
        synchronized (this) {
            request = queue.poll();
            if (request != null) {
                pendingRequests.remove(request.key);
            }
        }

        return request;
    }

    /**
     * Clears the queue and current request
     */
    public void clear() {
        // The unsubscribed request's subscriber gets no terminal event. Nothing starts again until
        // the next enqueue or cancel.
        synchronized (this) {
            if (current != null) {
                current.second.unsubscribe();
                current = null;
            }

            pendingRequests.clear();
            queue.clear();
        }
    }

    /**
     * Cancel the current request for the given key
     * @param key - current request to cancel
     */
    public void cancel(Object key) {
        // Cancels the key whether it is running or waiting, then starts the next request. The
        // cancelled subscriber gets no terminal event.
        synchronized (this) {
            if (current != null && current.first == key) {
                current.second.unsubscribe();
                current = null;
            }

            // For an unknown key, both removals do nothing.
            QueuedRequest<T> request = pendingRequests.remove(key);
            queue.remove(request);
        }

        processNext();
    }

    /**
     * Enqueue a request for the given key
     * @param key - the key to store the request
     * @param request - the request data
     * @param onComplete - subscriber for the request
     */
    public void enqueue(Object key, Observable.OnSubscribe<T> request, Subscriber<T> onComplete) {
        // Starts at once when idle. Otherwise it waits in FIFO order behind earlier requests.
        synchronized (this) {
            QueuedRequest<T> queuedRequest = new QueuedRequest<>(key, request, onComplete);
            synchronized (this) {
                pendingRequests.put(queuedRequest.key, queuedRequest);
                queue.add(queuedRequest);
            }

            processNext();

        }
    }

    /**
     * Process the next request in queue. Synchronized, so a finish on the observe thread and an
     * enqueue on another thread cannot both find the queue idle and start two requests.
     */
    public synchronized void processNext() {
        // Only one request runs at a time, and a running request is never preempted.
        if (current != null) {
            return;
        }

        synchronized (this) {
            final QueuedRequest<T> queued = poll();
            if (queued != null) {
                Observable<T> load = Observable.create(queued.request)
                        .timeout(timeoutSeconds, TimeUnit.SECONDS)
                        .subscribeOn(subscribeScheduler);

                // Without a handler, the first error ends the request.
                if (retryHandler != null) {
                    load = load.retryWhen(retryHandler);
                }

                load = load.observeOn(observeScheduler);

                Subscription subscription = load.subscribe(new Subscriber<T>() {
                    @Override
                    public void onNext(T value) {
                        queued.subscriber.onNext(value);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The next queued request is started before this subscriber hears the
                        // result.
                        onFinished(queued.key);

                        queued.subscriber.onError(error);
                    }

                    @Override
                    public void onCompleted() {
                        onFinished(queued.key);

                        queued.subscriber.onCompleted();
                    }
                });

                // Recorded so that cancel and clear can unsubscribe it.
                current = new Pair<>(queued.key, subscription);
            }
        }
    }

    /**
     * Builder for simple creation of a {@link ScheduledRequestQueue}
     */
    public static class ScheduledQueueBuilder<T> {

        /**
         * Unset fields reach the constructor as null or 0 and are replaced there by defaults.
         */
        private Scheduler subscribeScheduler;
        private Scheduler observeScheduler;

        private int timeoutSeconds;

        private Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> retryHandler;

        /**
         * Set the amount of time before request timeout
         * @param timeoutSeconds - timeout in seconds
         * @return this instance for fluent coding
         */
        public ScheduledQueueBuilder<T> setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        /**
         * Set the retry handler for the request
         * @param retryHandler - handler for retries, emit an error to terminate request
         * @return this instance for fluent coding
         */
        public ScheduledQueueBuilder<T> setRetryHandler(Func1<? super Observable<? extends Throwable>, ? extends Observable<?>> retryHandler) {
            this.retryHandler = retryHandler;
            return this;
        }

        /**
         * Set the scheduler for subscribing to the request data
         * @param subscribeScheduler - scheduler for the request
         * @return this instance for fluent coding
         */
        public ScheduledQueueBuilder<T> setSubscribeScheduler(Scheduler subscribeScheduler) {
            this.subscribeScheduler = subscribeScheduler;
            return this;
        }

        /**
         * Set the scheduler for posting the request data
         * @param observeScheduler - scheduler for the request
         * @return this instance for fluent coding
         */
        public ScheduledQueueBuilder<T> setObserveScheduler(Scheduler observeScheduler) {
            this.observeScheduler = observeScheduler;
            return this;
        }

        /**
         * Builds a new instance of the {@link ScheduledRequestQueue}
         * @return a new instance of the {@link ScheduledRequestQueue}
         */
        public ScheduledRequestQueue<T> build() {
            return new ScheduledRequestQueue<>(
                    subscribeScheduler,
                    observeScheduler,
                    timeoutSeconds,
                    retryHandler);
        }
    }

    /**
     * Queued request
     * @param <T> - data type of the request
     */
    private static class QueuedRequest<T> {
        /**
         * Compared by identity in cancel and onFinished, while pendingRequests matches keys by
         * equals.
         */
        private final Object key;
        private final Observable.OnSubscribe<T> request;
        private final Subscriber<T> subscriber;

        QueuedRequest(Object key, Observable.OnSubscribe<T> request, Subscriber<T> subscriber) {
            this.key = key;
            this.request = request;
            this.subscriber = subscriber;
        }
    }
}
