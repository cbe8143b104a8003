package com.evtetec.diskcache;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.evtetec.fetch.Fetcher;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Simple disk cache, will query disk for any responses and use filesystem cache. <br/>
 * <br/>
 * Implementation of disk cache, loads responses from
 * disk where available and writes fetched responses to disk in the background.
 */
public class FileDiskCache extends DiskCache {

    private final Context context;
    private final Fetcher fetcher;
    private final File directory;

    /**
     * Cleared by clear. Its keys are compared by identity when cancelling.
     */
    private final ScheduledRequestQueue<Pair<Object, byte[]>> queue;

    protected FileDiskCache(Context context, Fetcher fetcher, File directory) {
        this.context = context;
        this.fetcher = fetcher;
        this.directory = directory;

        // Only InterruptedIOException is retried. Any other error ends the request at once.
        queue =
                new ScheduledRequestQueue.ScheduledQueueBuilder<Pair<Object, byte[]>>()
                        .setSubscribeScheduler(Schedulers.io())
                        .setTimeoutSeconds(30)
                        .setRetryHandler(new RetryWithDelay(3 /* maxRetries */,
                                1000 /* retryDelayMillis */,
                                new Func1<Throwable, Boolean>() {
                                    @Override
                                    public Boolean call(Throwable error) {
                                        return error instanceof InterruptedIOException;
                                    }
                                }))
                        .setObserveScheduler(Schedulers.io())
                        .build();
    }

    /**
     * Resolve the {@link File} to load and persist cache requests for given url
     * @param url - request url to lookup
     * @return a file for the given url or null
     */
    public File fileFor(String url) {
        File file;
        if (directory == null) {
            file = null;
        } else {
            String identifier = url.substring(url.indexOf("/", url.indexOf("://")) + "/".length())
                    .replace("/", "-");

            // The leading "-" comes from that slash. Dropping it gives "host-a-b.json".
            if (identifier.startsWith("-")) {
                identifier = identifier.substring(1);
            }

            file = new File(directory, identifier);
        }

        return file;
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public byte[] get(final String url, boolean cacheEnabled) throws IOException {
        byte[] response;
        if (!cacheEnabled) {
            response = fetcher.fetch(url);
        } else {
            final File file = fileFor(url);

            // An empty file counts as a miss, for example one created below whose write has not
            // yet finished: the write goes to a temporary file that replaces it only when complete.
            if (file != null && file.exists() && file.length() > 0) {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    response = source.readByteArray();
                }
            } else {
                if (file != null && !file.createNewFile()) {
                    // failing to create the file is ignored, the response is still fetched
                }

                // Fetch errors reach the caller. Nothing is written, and the empty file created
                // above stays as a miss.
                response = fetcher.fetch(url);

                if (file != null) {
                    // The write runs in the background, so get returns before it finishes. Write
                    // errors are only logged.
                    final byte[] data = response;

                    // persist the fetched response in the background
                    Observable.OnSubscribe<Void> write = new Observable.OnSubscribe<Void>() {
                        @Override
                        public void call(Subscriber<? super Void> subscriber) {
                            File partial = null;
                            try {
                                partial = File.createTempFile(file.getName(), ".part", directory);
                                try (BufferedSink sink = Okio.buffer(Okio.sink(partial))) {
                                    sink.write(data);
                                }
                                if (!partial.renameTo(file)) {
                                    throw new IOException("Cannot replace " + file);
                                }

                                // A single null value is the success signal that the logger
                                // records.
                                subscriber.onNext(null);
                                subscriber.onCompleted();
                            } catch (IOException error) {
                                if (partial != null) {
                                    partial.delete();
                                }
                                subscriber.onError(error);
                            }
                        }
                    };

                    Subscriber logger = new Subscriber<Void>() {
                        @Override
                        public void onError(Throwable error) {
                            Log.e(TAG, "Error caching response for:" + url + " to:" + file.toURI(), error);
                        }

                        @Override
                        public void onNext(Void value) {
                            Log.d(TAG, "Cached response for:" + url + " to:" + file.toURI());
                        }

                        @Override
                        public void onCompleted() {
                        }
                    };

                    // The subscription is not kept, so clear does not cancel this write.
                    Observable.create(write).timeout(10, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io()).subscribe(logger);
                }
            }
        }

        return response;
    }
}
