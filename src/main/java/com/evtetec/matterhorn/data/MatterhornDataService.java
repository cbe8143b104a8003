package com.evtetec.matterhorn.data;

import android.content.Context;
import android.util.Log;

import com.evtetec.disneygif_goo.service.AppCache;
import com.evtetec.fetch.FetchException;
import com.evtetec.fetch.NetworkMonitor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Serves module and page JSON from the portal API, with a per-request disk cache and an in-memory
 * cache that are kept for one hour.
 */
public class MatterhornDataService implements DataSource {

    private static final String TAG = MatterhornDataService.class.getSimpleName();

    private interface PortalApi {

        /**
         * The segments are marked encoded so the slashes inside basePath stay path separators
         * instead of being escaped.
         */
        @GET("{relativePath}/{portal}/{path}")
        Observable<JsonElement> fetchPage(@Path(value = "relativePath", encoded = true) String relativePath,
                                         @Path(value = "portal", encoded = true) String portal,
                                         @Path(value = "path", encoded = true) String path, @QueryMap Map<String,
                String> params);
    }

    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private final String basePath;
    private final String host;
    private final PortalApi api;
    private final String portal;
    /**
     * This field is static, so every instance shares one cache, opened with the context of
     * whichever instance first calls getCacheManager.
     */
    private static AppCache cacheManager;
    private final Context context;
    private final String section;

    public static class Builder {

        private Context context;
        private String baseUrl;
        private String portal;
        private String section;
        private String apiKey;

        public Builder setContext(Context value) {
            context = value;
            return this;
        }

        public Builder setBaseUrl(String value) {
            baseUrl = value;
            return this;
        }

        /**
         * build() needs a base URL set; a null one makes the constructor's matcher throw
         * NullPointerException.
         */
        public MatterhornDataService build() {
            return new MatterhornDataService(this);
        }

        public Builder setPortal(String portal) {
            this.portal = portal;
            return this;
        }

        public Builder setSection(String section) {
            this.section = section;
            return this;
        }

        public Builder setApiKey(String value) {
            apiKey = value;
            return this;
        }
    }

    private MatterhornDataService(Builder builder) {
        Pattern PATTERN = Pattern.compile("^([A-Za-z]+?:\\/\\/?[\\da-z\\.-]+)[\\/\\w \\.-]*\\/?$");
        Matcher matcher = PATTERN.matcher(builder.baseUrl);
        if (!matcher.find()) {
            throw new RuntimeException("Invalid base url:" + builder.baseUrl);
        }
        context = builder.context;
        host = matcher.group(1);
        // basePath keeps its leading "/" and is sent as the first encoded path segment.
        basePath = builder.baseUrl.substring(host.length());
        portal = builder.portal;
        section = builder.section;
        RxJavaCallAdapterFactory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io());
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
        // Retrofit gets only the host as its base; basePath, portal and path are supplied on each
        // call.
        api = new Retrofit.Builder().baseUrl(host + "/")
                .client(HttpClientFactory.create(context, builder.apiKey))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(rxJavaCallAdapterFactory)
                .build()
                .create(PortalApi.class);

    }

    private PortalApi getApi() {
        return api;
    }

    /**
     * Every character other than letters, digits, "." and "-" becomes "_". For example, "a/b?x=1&"
     * becomes "a_b_x_1_". The result is used as a directory name.
     */
    private static String sanitizeKey(String key) {
        return key.replaceAll("[^a-zA-Z0-9.-]", "_");
    }

    /**
     * Walk through the "stack" in the "page" in the api response and extract all items. This
     * method assumes each stack entry json node can be mapped by passing the node into the
     * <pre>extract</pre> method.
     *
     * @param json the whole api response node
     * @param extract extracts the items from the stack entries
     * @param <T> the object type to extract
     * @return list of extracted objects
     */
    private <T> List<T> collectStackItems(JsonElement json, Func1<JsonElement, List<T>> extract) {
        // The response must hold a "page" object. A missing or non-array "stack" yields an empty
        // list. Null or empty extract results are skipped, and stack order is kept.
        JsonObject page = json.getAsJsonObject().getAsJsonObject("page");
        List<T> items = new ArrayList();
        JsonElement stackJson = page.get("stack");
        if (stackJson != null && stackJson.isJsonArray()) {
            JsonArray stack = stackJson.getAsJsonArray();
            for (int i = 0; i < stack.size(); i++) {
                List<T> next = extract.call(stack.get(i));
                if (next != null && next.size() > 0) {
                    items.addAll(next);
                }
            }
        }
        return items;
    }

    /**
     * Returns observable that saves passed in java object in passed in file.
     *
     * @param cacheFile the location to save the data (java serialization)
     * @param responseData the java object to save into the file
     * @param <T> the object type
     * @return observable for saving object to file
     */
    private <T> Observable.OnSubscribe<T> serializeToFile(final File cacheFile, final T responseData) {

        // The subscriber always gets one null item and completion, even when the write fails.
        // Write errors are only logged and never reach an error handler.
        return new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> subscriber) {
                ObjectOutput out = null;
                try {
                    OutputStream file = new FileOutputStream(cacheFile);
                    OutputStream buffer = new BufferedOutputStream(file);
                    out = new ObjectOutputStream(buffer);
                    out.writeObject(responseData);
                } catch (IOException ex) {
                    Log.e(TAG, "IOException writing cache data to file:" + cacheFile
                            .getAbsolutePath(), ex);
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ex) {
                    }
                }
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        };
    }

    private Observable<JsonElement> cacheJson(final String key, final JsonElement json) {
        // This replaces any single existing file for the key, so the file name records the time of
        // this write.
        final File cacheFile = createCacheFile(key);
        if (cacheFile != null) {
            Log.e(TAG, "Caching json to file; key:" + key + " file:" + cacheFile.getAbsolutePath
                    ());
            // The memory copy is stored before the asynchronous disk write. A read in the meantime
            // is served from memory, keyed by the new file's path.
            getCacheManager().put(cacheFile.getAbsolutePath(), json.toString());

            // The JSON is stored as a serialized String, which is why readCacheFile casts the
            // object it reads to String.
            Observable.create(serializeToFile(cacheFile, json.toString()))
                    .timeout(30, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            Log.i(TAG, "Cached json to file; key:" + key + " file:" + cacheFile
                                    .getAbsolutePath());

                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.e(TAG, "Error caching json to file; key:" + key + " file:" +
                                    cacheFile.getAbsolutePath(), throwable);

                        }
                    });

        } else {
            Log.e(TAG, "Error creating json cache file; key:" + key);
        }
        // The response is returned at once, whether or not the disk write later succeeds.
        return Observable.just(json);
    }

    /**
     * Performs the caching logic for requests
     *
     * @param path the api path
     * @param queryParams parameters to the portal path
     * @param forceNetwork true to force a network fetch
     * @param validate validate the response from the api call
     * @param extract extract data from the api response node
     * @param <T> The resulting type from the extract
     * @return observable with the extract result
     */
    private <T> Observable<T> fetchWithCache(final String path,
                                         Map<String, String> queryParams,
                                         boolean forceNetwork,
                                         Func1<JsonElement, Observable<JsonElement>> validate,
                                         Func1<JsonElement, T> extract) {
        // The map passed in is modified here: "path" is set to section, replacing any value the
        // caller gave.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Add page path
        queryParams.put("path", section);
        // Create key from path and params for caching.
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // Entries follow HashMap iteration order, and each ends with "&". For example:
            // "mod=2&offset=0&path=sec&".
            builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        String qParams = builder.toString();
        // This key is built before the request, so the network result is cached under the same key
        // a later read will look up.
        final String cacheKey = host + basePath + "/" + portal + "/" + path + "?" + qParams;
        Observable<JsonElement> cache = null;
        if (!forceNetwork) {
            // Not forcing a network fetch so try and load from file cache
            try {
                // A null result (no file, expired, or unreadable contents) falls through to the
                // network. An empty or corrupt file throws IOException, which also falls through.
                cache = readCacheFile(cacheKey);
            } catch (IOException ex) {
                Log.e(TAG, "Cannot read cached data, falling back to network data", ex);
            }
        }
        // No cached data, so fetch the data from the api.
        if (cache == null) {
            Log.e(TAG, "No json cache data exists, retrieving... ; key:" + cacheKey);

            NetworkMonitor.ConnectionType connectionType = NetworkMonitor.getConnectionType(context);
            // Connectivity is checked only when going to the network, so cached data is still
            // served offline.
            if (connectionType == NetworkMonitor.ConnectionType.NONE) {
                return Observable.error(new FetchException("Network is not available"));
            }
            cache = (getApi().fetchPage(basePath,
                    portal,
                    path,
                    queryParams)
                    .single()
                    .flatMap(validate)
                    .flatMap(
                            new Func1<JsonElement, Observable<JsonElement>>() {
                                public Observable<JsonElement> call(JsonElement json) {
                                    // Cache the page json data
                                    return cacheJson(cacheKey, json);
                                }
                            }));
        }
        return cache.map(extract).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Log.e(TAG, "fetch error:" + cacheKey + "; " + throwable.getMessage(), throwable);
            }
        });
    }

    private AppCache getCacheManager() {
        // The field is static, so the class is the lock.
        synchronized (MatterhornDataService.class) {
            if (cacheManager == null) {
                // The numeric arguments are passed to AppCache as they are.
                cacheManager = AppCache.getInstance(context, getClass(), 4, 4, 4);
            }
            return cacheManager;
        }
    }

    /**
     * Creates a new cache file for this key and deletes and existing cache file.
     *
     * @param key the cache key
     * @return the cache file
     */
    private File createCacheFile(String key) {
        File cacheResponseFile = null;
        File cacheDir = getCacheDirectory(sanitizeKey(key));
        if (cacheDir == null) {
            Log.e(TAG, "Error reading cache directory for creating response cache file; key:" +
                    key);

        } else {
            File existingCacheFile = null;
            File[] existingCacheFiles = cacheDir.listFiles();
            // The old file is removed only when it is the sole entry. With several files, none are
            // removed here; findCacheFile deletes them all on the next read.
            if (existingCacheFiles != null && existingCacheFiles.length == 1) {
                existingCacheFile = existingCacheFiles[0];
            }
            // Delete existing file
            if (existingCacheFile != null && existingCacheFile.exists()) {
                if (!existingCacheFile.delete()) {
                    Log.e(TAG, "Cannot delete existing response cache file:" + existingCacheFile
                            .getAbsolutePath());
                }
            }
            // The file name is the wall-clock time in milliseconds, which findCacheFile parses
            // back to decide expiry.
            File newCacheFile = new File(cacheDir, String.valueOf(System.currentTimeMillis()));
            try {
                if (newCacheFile.createNewFile()) {
                    Log.i(TAG, "Response cache file created:" + newCacheFile.getAbsolutePath());
                } else {
                    Log.i(TAG, "Response cache file already exists:" + newCacheFile
                            .getAbsolutePath());
                }
                // An existing file with the same name is reused and overwritten by the later
                // write.
                cacheResponseFile = newCacheFile;
            } catch (IOException ex) {
                Log.e(TAG,
                        "Cannot create response cache file:" + newCacheFile.getAbsolutePath(), ex);
            }

        }
        return cacheResponseFile;
    }

    /**
     * Load the cached json or null if no cache file exists.
     *
     * @param key the cache key
     * @return observable with the cached json or null
     */
    private Observable<JsonElement> readCacheFile(String key) throws IOException {
        JsonElement data = null;
        File cacheResponseFile = findCacheFile(key);
        if (cacheResponseFile == null || !cacheResponseFile.exists()) {
            Log.e(TAG, "Error reading cache file data, no file; key:" + key);

        } else {
            Log.i(TAG, "Reading cache file data; key:" + key + " file:" + cacheResponseFile
                    .getAbsolutePath());

            // Check memory cache
            String jsonString = (String) getCacheManager().get(cacheResponseFile.getAbsolutePath
                    ());
            // A memory miss falls back to the file. Gson returns null for a null string, so a
            // failed read leads to a network fetch.
            if (jsonString == null) {
                Log.d(TAG, "Return response data from filesystem cache:" + cacheResponseFile
                        .getAbsolutePath() + " size:" + cacheResponseFile.length());
                InputStream file = new FileInputStream(cacheResponseFile);
                InputStream buffer = new BufferedInputStream(file);
                ObjectInput input;
                try {
                    input = new ObjectInputStream(buffer);
                    Object readResultsObject = input.readObject();
                    jsonString = (String) readResultsObject;
                } catch (ClassNotFoundException ex) {
                    Log.e(TAG, "Exception reading cached data from file:" + cacheResponseFile
                            .getAbsolutePath(), ex);
                    // If exception, treat as null and force refresh data from api
                    jsonString = null;
                } finally {
                    buffer.close();
                }
            } else {
                Log.d(TAG, "Return cached data from memory:" + cacheResponseFile.getAbsolutePath()
                        + " size:" + cacheResponseFile.length());
            }
            data = new Gson().fromJson(jsonString, JsonElement.class);
        }
        // This returns null rather than an empty Observable so that fetchWithCache can detect a
        // miss.
        return data != null ? Observable.just(data) : null;
    }

    /**
     * Check the timestamp of the cache filename against the cache period to see if the file is
     * valid to use (return) or is it expired (delete).
     *
     * @param key the cache key
     * @return the cache file or null if no cache file for key or expired file
     */
    private File findCacheFile(String key) {

        File cacheFile = null;

        String cacheKey = sanitizeKey(key);
        File cacheDir = getCacheDirectory(cacheKey);
        if (cacheDir == null) {
            Log.e(TAG, "Error reading cache directory for response cache file; key:" + key);

        } else {
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be listed. The
            // path is then recreated as an empty directory, and the result is a miss.
            if (files == null) {
                // Should be a directory with one file in it
                Log.w(TAG, "Cache directory is not a directory:" + cacheDir
                        .getAbsolutePath());

                cacheDir.delete();
                cacheDir.mkdir();

            } else if (files.length != 1) {

                if (files.length > 1) {
                    // Multiple files? Clean up
                    Log.w(TAG, "Multiple cache files in cache directory:" + cacheDir
                            .getAbsolutePath());

                    // More than one file is ambiguous, so every file is deleted and the read
                    // becomes a miss.
                    for (File file : files) {
                        Log.w(TAG, "Cleanup cache files in cache directory:" + file
                                .getAbsolutePath());

                        file.delete();
                    }
                } else {
                    Log.w(TAG, "No existing cache files in cache directory:" + cacheDir
                            .getAbsolutePath());
                }

            } else {

                File cachedFile = files[0];
                long now = System.currentTimeMillis();
                // Only file names written by createCacheFile parse here. Any other name throws
                // NumberFormatException out of this method.
                long created = Long.parseLong(cachedFile.getName());
                long cachePeriod = 3600000L;

                long expiration = created + cachePeriod;
                Log.d(TAG, "Query response cache file; key:" + cacheKey + " now:" + now +
                        " goodTil:" + expiration + " cachePeriod:" + cachePeriod
                        + " file:" + cachedFile.getAbsolutePath());

                // A file is accepted while now is within one hour either side of its creation
                // time. For example, with created = 5,000,000, any now between 1,400,000 and
                // 8,600,000 is accepted. At now = 9,000,000 the file is deleted.
                if (now > created - cachePeriod && now < expiration) {
                    // Timestamp is good for file caching return the file
                    Log.d(TAG, "Return response cache file:" + cacheKey + " " + cachedFile
                            .getAbsolutePath());
                    cacheFile = cachedFile;
                } else {
                    // Delete expired file
                    Log.d(TAG, "Expired response cache file:" + cachedFile.getAbsolutePath());

                    if (!cachedFile.delete()) {
                        Log.e(TAG, "Cannot delete expired response cache file:" + cachedFile
                                .getAbsolutePath());

                    } else {
                        Log.e(TAG, "Delete expired response cache file:" + cachedFile
                                .getAbsolutePath());
                    }
                }

            }

        }
        return cacheFile;
    }

    /**
     * Create a directory named after the key. Return existing directory if it already
     * exists.
     *
     * @param cacheKey the cache key
     * @return the cache directory
     */
    private File getCacheDirectory(String cacheKey) {
        File cacheDir = null;
        File parentCacheDir = new File(context.getCacheDir(), "mh-data-cache");
        if (!parentCacheDir.exists()) {
            // mkdir creates only the last level, so this relies on the context cache directory
            // already existing.
            if (!parentCacheDir.mkdir()) {
                Log.e(TAG, "Cannot create parent caching directory");
                // Bail, cannot create parent directory
                return null;
            }

        }
        File directory = new File(parentCacheDir, cacheKey);
        if (!directory.exists()) {
            // A null return makes callers skip caching for this key and log the failure.
            if (!directory.mkdir()) {
                Log.e(TAG, "Cannot create parent caching key directory:" + cacheKey);
                // Bail, cannot create key directory
                return null;
            }
        }
        cacheDir = directory;
        return cacheDir;

    }

    /**
     * Fetch a module json from the api.
     *
     * @param modIndex the module index
     * @param offset the offset at which to start
     * @param limit the number to return
     * @param forceNetwork true to bypass caching
     * @param extract extract data from the api response node
     * @param <T> The resulting type from the extract
     * @return observable with the extract result
     */
    @Override
    public <T> Observable<List<T>> getModuleItems(final int modIndex,
                                              final int offset,
                                              final int limit,
                                              boolean forceNetwork,
                                              Func1<JsonElement, List<T>> extract) {
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("mod", String.valueOf(modIndex));
        queryParams.put("offset", String.valueOf(offset));
        // When limit is 0 or less, the parameter is left out. offset is always sent.
        if (limit > 0) {
            queryParams.put("limit", String.valueOf(limit));
        }
        return fetchWithCache("module.json",
                queryParams,
                forceNetwork,
                new Func1<JsonElement, Observable<JsonElement>>() {
                    public Observable<JsonElement> call(JsonElement data) {
                        // Make sure the module has a non-empty label
                        JsonElement label = data.getAsJsonObject().get("label");
                        // Only a non-null, non-empty label passes. Any other response becomes an
                        // IOException error.
                        boolean valid = (!label.isJsonNull() && label.getAsString().length() > 0);
                        return valid
                                ? Observable.just(data)
                                : Observable.error(new IOException("There was a problem fetching items"));
                    }
                },
                extract);
    }

    /**
     * Fetch a page json from the api.
     *
     * @param forceNetwork true to bypass caching
     * @param transform transform to modify the content structure before extraction
     * @param extract extract data from the api response node
     * @param <T> The resulting type from the extract
     * @return observable with the extract result
     */
    @Override
    public <T> Observable<List<T>> getPageItems(boolean forceNetwork, final Func1<JsonElement, JsonElement>
            transform, final Func1<JsonElement, List<T>> extract) {

        return fetchWithCache("page.json",
                null,
                forceNetwork,
                new Func1<JsonElement, Observable<JsonElement>>() {
                    public Observable<JsonElement> call(JsonElement data) {
                        JsonElement status = data.getAsJsonObject().get("status");
                        // Only a status of exactly "ok" passes; the comparison is case-sensitive.
                        return "ok".equals(status.getAsString())
                                ? Observable.just(data) : Observable.error(new IOException
                                ("There was a problem fetching items"));
                    }
                },
                new Func1<JsonElement, List<T>>() {

                    public List<T> call(JsonElement json) {
                        // With no transform, the raw response is used. The result must still
                        // contain page.stack for items to be found.
                        JsonElement source = transform != null ? transform.call(json) : json;
                        return collectStackItems(source, extract);
                    }

                }
        );
    }

}
