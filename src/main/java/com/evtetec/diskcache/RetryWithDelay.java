package com.evtetec.diskcache;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

/**
 * Simple Retry handler used to attempt a request again after a delay if the predicate returns true
 */
public class RetryWithDelay implements Func1 {
    private final int maxRetries;
    private final int delayMillis;
    /**
     * Reset each time a request subscribes, so every request of a queue that shares this instance
     * gets its own retry budget; the queue runs one request at a time.
     */
    private int retryCount;

    private final Func1<Throwable, Boolean> predicate;

    /**
     * Create a retry handler that takes a maximum number of retries and delay interval
     * @param maxRetries - maximum number of retries
     * @param delayMillis - base delay in milliseconds, multiplied by the retry count
     * @param predicate - the predicate that filters errors
     */
    public RetryWithDelay(final int maxRetries, final int delayMillis, Func1<Throwable, Boolean> predicate) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
        this.retryCount = 0;

        this.predicate = predicate;
    }

    /**
     * Call the handler and apply the predicate
     * @param errors - the observable to subscribe to retries for
     * @return the resource knowing when to retry a request
     */
    public Observable<?> retryNotifications(Observable<? extends Throwable> errors) {
        retryCount = 0;
        return errors.flatMap(new Func1<Throwable, Observable<?>>() {
            @Override
            public Observable<?> call(Throwable error) {
                // Errors the predicate rejects are passed on at once without using up the count.
                if (predicate.call(error)) {
                    // maxRetries counts attempts, not retries. With 10, errors 1 to 9 retry and
                    // the 10th is passed on. The value passed is delayMillis times the count, e.g.
                    // 5000, 10000, and so on up to 45000 ms.
                    if (++retryCount < maxRetries) {
                        return Observable.timer(delayMillis * retryCount, TimeUnit.MILLISECONDS);
                    }
                }

                return Observable.error(error);
            }
        });
    }

    /**
     * Calls retryNotifications with the given object
     * @param errors - the observable to subscribe to retries for
     * @return the resource knowing when to retry a request
     */
    @Override
    public Object call(Object errors) {
        // Unchecked cast, so the argument must be an Observable of Throwables.
        return retryNotifications((Observable<? extends Throwable>) errors);
    }
}
