/*
 * Unit tests for the paging, request queue, disk cache, backend client, fetcher, parcel and
 * purchase check classes, each driving the real class directly. Asynchronous results go through
 * the into helper into a blocking queue, and every poll has a timeout, so a missing emission fails
 * the test instead of hanging it. Network behaviour comes from lambdas, a Fetcher subclass,
 * ContentServer or a local HttpServer.
 */
package com.evtetec.disneygif_goo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import com.evtetec.diskcache.DiskCache;
import com.evtetec.diskcache.ScheduledRequestQueue;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifCollectionViewData;
import com.evtetec.disneygif_goo.service.GifItemData;
import com.evtetec.disneygif_goo.service.billing.google.SignatureVerifier;
import com.evtetec.fetch.FetchException;
import com.evtetec.fetch.Fetcher;
import com.evtetec.matterhorn.data.MatterhornDataService;
import com.evtetec.pager.AssetPager;
import com.evtetec.pager.Page;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import stubs.ContentServer;

/** The rules the lists, caches, backend client and purchases rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Values and errors land in the same queue, so a test tells them apart by type. Completion
     * adds nothing, so a poll after the last value waits out its timeout and returns null.
     */
    private static <T> Subscriber<T> into(BlockingQueue<Object> results) {
        return new Subscriber<T>() {
            @Override public void onNext(T value) { results.add(value); }
            @Override public void onError(Throwable e) { results.add(e); }
            @Override public void onCompleted() { }
        };
    }

    @Test
    public void pagerServesPreloadedPagesOnRequestCapsAtMaxAndRetriesAllButFetchErrors() throws Exception {
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        // getAndDecrement returns 1 on the first source call, which fails with IOException, and
        // then 0 and below, so every later call succeeds.
        AtomicInteger failures = new AtomicInteger(1);
        BlockingQueue<Object> pages = new LinkedBlockingQueue<>();
        AssetPager<String> pager = new AssetPager.PagerBuilder<String>()
                .setSource((assetId, offset, limit, refresh) -> Observable.defer(() -> {
                    calls.add(assetId + ":" + offset + ":" + limit);
                    // Offset 80 always fails with FetchException, the one error kind the pager is
                    // expected not to retry.
                    if (offset == 80) {
                        return Observable.error(new FetchException("offline"));
                    }
                    return failures.getAndDecrement() > 0 ? Observable.error(new IOException("flaky"))
                            : Observable.just(Arrays.asList("item" + offset));
                }))
                .setAssetId(7).setMaxOffset(90).setPreloaded(Arrays.asList("a", "b"))
                .setSubscriber(into(pages)).build();

        // Offset 0 is served from the preloaded list, and calls stays empty, as the later check of
        // calls shows.
        assertTrue(pager.load(0, 0, false));
        assertEquals(Arrays.asList("a", "b"), ((Page<?>) pages.poll(5, TimeUnit.SECONDS)).getItems());
        assertTrue(pager.load(40, 40, false));
        // the first try fails; the retry comes after the 5 s delay
        Object second = pages.poll(15, TimeUnit.SECONDS);
        assertEquals(40, ((Page<?>) second).getOffset());
        assertEquals(Arrays.asList("item40"), ((Page<?>) second).getItems());
        // The two identical entries are the failed try and its retry, and offset 0 made no source
        // call.
        assertEquals(Arrays.asList("7:40:40", "7:40:40"), calls);

        // Offset 90 equals the max of 90, so load refuses it and makes no source call.
        assertFalse(pager.load(90, 40, false));
        assertTrue(pager.load(80, 40, false));
        assertTrue(pages.poll(5, TimeUnit.SECONDS) instanceof FetchException);
        // The three calls are the two at offset 40 and the one at 80, so the FetchException was
        // not retried.
        assertEquals(3, calls.size());
    }

    @Test
    public void requestQueueRunsOneAtATimeInOrderTimesOutAndCancelsWaitingKeys() throws Exception {
        ScheduledRequestQueue<String> queue = new ScheduledRequestQueue.ScheduledQueueBuilder<String>()
                .setSubscribeScheduler(Schedulers.io()).setObserveScheduler(Schedulers.io()).setTimeoutSeconds(1).build();
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        List<Integer> overlap = Collections.synchronizedList(new ArrayList<>());
        for (String name : new String[] {"first", "second", "third"}) {
            // Each job records how many jobs are running as it starts and then blocks on the
            // latch, so two jobs at once would record a 2.
            queue.enqueue(name, subscriber -> {
                overlap.add(running.incrementAndGet());
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                running.decrementAndGet();
                subscriber.onNext(name);
                subscriber.onCompleted();
            }, into(results));
        }
        // second is cancelled while it still waits behind first, which the latch holds, so second
        // never runs.
        queue.cancel("second");
        release.countDown();
        assertEquals("first", results.poll(5, TimeUnit.SECONDS));
        assertEquals("third", results.poll(5, TimeUnit.SECONDS));
        // The two entries of 1 show that first and third each ran alone and that second never
        // started.
        assertEquals(Arrays.asList(1, 1), overlap);

        // This job never emits or completes, so after the 1 s timeout the subscriber gets a
        // TimeoutException through onError.
        queue.enqueue("silent", subscriber -> { }, into(results));
        assertTrue(results.poll(5, TimeUnit.SECONDS) instanceof java.util.concurrent.TimeoutException);
    }

    @Test
    public void diskCacheFetchesOnMissServesHitsAndBypassesWhenDisabled() throws Exception {
        AtomicInteger fetches = new AtomicInteger();
        Fetcher fetcher = new Fetcher() {
            @Override
            public byte[] fetch(String url) throws IOException {
                fetches.incrementAndGet();
                if (url.endsWith("missing.gif")) {
                    throw new IOException("404");
                }
                if (url.endsWith("big.gif")) {
                    // 32 << 20 is 33,554,432 zero bytes (32 MiB), large enough that its disk write
                    // takes a while.
                    return new byte[32 << 20];
                }
                return url.getBytes(StandardCharsets.UTF_8);
            }
        };
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cache-test");
        dir.mkdirs();
        DiskCache cache = DiskCache.create(RuntimeEnvironment.getApplication(), fetcher, dir);
        String url = "http://localhost/assets/gif-01.gif";
        byte[] expected = url.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(expected, cache.get(url, true));
        // The test expects the entry's file name to be the host and path joined by dashes, so this
        // URL maps to localhost-assets-gif-01.gif.
        File cached = new File(dir, "localhost-assets-gif-01.gif");
        // The write may finish after get returns, so the loop waits up to 100 x 50 ms = 5 s for
        // the file to get content.
        for (int i = 0; i < 100 && cached.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(expected, cache.get(url, true));
        assertEquals(1, fetches.get());
        assertArrayEquals(expected, cache.get(url, false));
        assertEquals(2, fetches.get());
        // hits close the file they read
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            cache.get(url, true);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 25);
        // a get while the first write is still running misses instead of reading part of the file
        String bigUrl = "http://localhost/assets/big.gif";
        int size = cache.get(bigUrl, true).length;
        File big = new File(dir, "localhost-assets-big.gif");
        // The loop spins until the big file has some bytes or 5 s pass, so the next get can land
        // while the write may still be running.
        for (long end = System.currentTimeMillis() + 5000; big.length() == 0 && System.currentTimeMillis() < end; ) {
            Thread.yield();
        }
        // Whether it reads a finished file or misses and fetches again, this get must return all
        // the bytes, never a partial file.
        assertEquals(size, cache.get(bigUrl, true).length);
        try {
            cache.get("http://localhost/assets/missing.gif", true);
            fail();
        } catch (IOException expectedError) {
            // File.length gives 0 for a missing file too, so this holds whether the failed fetch
            // left no file or an empty one.
            assertEquals(0, new File(dir, "localhost-assets-missing.gif").length());
        }
    }

    @Test
    public void backendClientRejectsPortsBadPagesAndUnlabelledModules() throws Exception {
        try {
            // build must throw for this builder, whose base URL has port 8080 and which sets no
            // portal, section or key.
            new MatterhornDataService.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setBaseUrl("http://localhost:8080/frontend").build();
            fail();
        } catch (RuntimeException expected) {
        }
        ContentServer content = ContentServer.start();
        try {
            MatterhornDataService broken = new MatterhornDataService.Builder().setContext(RuntimeEnvironment.getApplication())
                    .setBaseUrl("http://localhost/frontend").setPortal("portal.local").setSection("/broken").setApiKey("key").build();
            BlockingQueue<Object> results = new LinkedBlockingQueue<>();
            broken.getPageItems(true, null, (JsonElement json) -> Collections.singletonList(json)).subscribe(into(results));
            // The /broken section must surface through onError as an IOException with exactly this
            // message.
            assertEquals("There was a problem fetching items", ((IOException) results.poll(10, TimeUnit.SECONDS)).getMessage());
            broken.getModuleItems(90, 0, 40, true, (JsonElement json) -> Collections.singletonList(json)).subscribe(into(results));
            assertTrue(results.poll(10, TimeUnit.SECONDS) instanceof IOException);
            // Nothing more arrives in 200 ms, so each call emitted one error, since into adds
            // nothing on completion.
            assertNull(results.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            content.stop();
        }
    }

    @Test
    public void fetcherReadsBodiesOfUnknownLength() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked with no Content-Length, so the
            // fetcher must read to the end of the stream.
            exchange.sendResponseHeaders(200, 0); // chunked
            try (OutputStream body = exchange.getResponseBody()) {
                body.write("GIF89a".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        try {
            byte[] bytes = Fetcher.getInstance().fetch("http://localhost:" + server.getAddress().getPort() + "/a.gif");
            assertEquals("GIF89a", new String(bytes, StandardCharsets.UTF_8));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void listEntriesKeepTheirFieldsThroughAParcel() throws Exception {
        // a URL that java.net.URI rejects (a space) must not shift the fields after it
        GifItemData item = GifItemData.createShareable("a", "A", "", new URL("http://localhost/a b.gif"), true);
        GifCollectionViewData view = GifCollectionViewData.create("v", "V", "/more", new URL("http://localhost/b c.gif"), null);
        // The count of 45 differs from the two items in the list, so reading 45 back shows that
        // the count field itself survives.
        GifCollectionData collection = new GifCollectionData(7, 45, "Happy", new ArrayList<>(Arrays.asList(item, view)), null);
        Parcel parcel = Parcel.obtain();
        collection.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GifCollectionData back = GifCollectionData.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(45, back.getCount());
        GifItemData itemBack = (GifItemData) back.getItems().get(0);
        assertTrue(itemBack.isSponsored() && itemBack.canShare() && itemBack.canDownload());
        assertEquals("/more", ((GifCollectionViewData) back.getItems().get(1)).getPath());
    }

    @Test
    public void purchaseSignatureMustMatchTheKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        // The verifier gets the public key as Base64, without line breaks, of its X.509 encoding,
        // which is what getEncoded gives for an RSA public key.
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        String data = "{\"productId\":\"pack_princess\",\"purchaseToken\":\"t\"}";
        // The signature is SHA1withRSA over the UTF-8 bytes of the JSON, so the first check
        // passing means verifyPurchase checks the same way.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        assertTrue(SignatureVerifier.verifyPurchase(publicKey, data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data.replace("princess", "villains"), signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data, ""));
        assertFalse(SignatureVerifier.verifyPurchase(null, data, signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, data, "bm90IGEgc2lnbmF0dXJl"));
    }
}
