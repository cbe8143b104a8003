/*
 * Downloads a view's asset over HTTP into a view_assets folder under the app's files directory and
 * returns it as a file URI. A non-empty file already there is reused. buildFile fixes the local
 * file name. getFileUri returns that path without fetching, while getAssetUri downloads first when
 * needed. The OkHttp call runs synchronously, so getAssetUri blocks the calling thread for up to
 * the connect and read timeouts.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class AssetDownloader {
    private Context context;

    private AssetDownloader(Context context) {
        super();
        this.context = context;
    }

    public static AssetDownloader create(Context context) {
        return new AssetDownloader(context);
    }

    /**
     * Returns null when the download or the folder creation fails.
     */
    public Uri getAssetUri(GifViewData view) {
        File assetFile = downloadFile(view);
        // A failed download gives no file and so no URI.
        Uri uri = assetFile != null ? Uri.fromFile(assetFile) : null;
        return uri;
    }

    /**
     * Does no existence check, so the URI may point to a file that has not been downloaded.
     */
    public Uri getFileUri(GifViewData view) {
        File assetFile = buildFile(view);
        Uri uri = Uri.fromFile(assetFile);
        return uri;
    }

    private File buildFile(GifViewData view) {
        File viewAssetFile = null;

        String fileName = view.getUrl().getFile();
        // Example: a view named "mickey" whose URL file part ends in "/img/cat.gif" is stored as
        // "mickey-cat.gif".
        String viewAssetFileName = view.getName() + "-" + fileName.substring(fileName.lastIndexOf("/") + 1);
        File filesDir = this.context.getFilesDir();
        File assetsDir = new File(filesDir, "view_assets");
        viewAssetFile = new File(assetsDir, viewAssetFileName);

        return viewAssetFile;
    }

    private File downloadFile(GifViewData view) {
        File viewAssetFile = buildFile(view);

        // Any non-empty file counts as a finished download. An empty file goes through the
        // download branch again.
        if (viewAssetFile.exists() && viewAssetFile.length() > 0) {
            // already downloaded
        } else if (viewAssetFile.getParentFile().exists() || viewAssetFile.getParentFile().mkdir()) {
            Request request = new Request.Builder().url(view.getUrl()).build();
            // A new client is built on every call, with 30-second connect and read timeouts.
            OkHttpClient client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(30, TimeUnit.SECONDS);
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    Log.d("GifViewItemAssetService", "DOWNLOAD SUCCESS:" + viewAssetFile.toURI()
                        + " length:" + response.body().contentLength());
                    // If the file already exists at this point, it is an empty leftover: the cleanup
                    // below removes it, so the next call downloads again.
                    if (viewAssetFile.createNewFile()) {
                        Log.d("GifViewItemAssetService", "DOWNLOAD WRITING...:" + viewAssetFile.toURI()
                            + " length:" + response.body().contentLength());
                        BufferedSink sink = Okio.buffer(Okio.sink(viewAssetFile));
                        try {
                            sink.writeAll(response.body().source()); // puts body in the file.
                        } finally {
                            // Closing in finally releases the file even if writeAll throws. The
                            // exception then reaches the catch blocks and the cleanup below.
                            sink.close();
                        }
                        Log.d("GifViewItemAssetService", "DOWNLOAD WRITTEN:" + viewAssetFile.toURI()
                            + " length:" + response.body().contentLength());

                        // A length mismatch falls through to the deletion below, as do
                        // unsuccessful responses and I/O errors. An unknown length (-1) is no
                        // mismatch.
                        if (response.body().contentLength() != -1
                                && response.body().contentLength() != viewAssetFile.length()) {
                            Log.e("GifViewItemAssetService", "Saved file length does not match content;"
                                + " file:" + viewAssetFile.toURI() + " content:" + response.body().contentLength()
                                + " file:" + viewAssetFile.length());
                        } else {
                            // The only path that returns a file, reached after a full write whose
                            // length matches or is unknown.
                            return viewAssetFile;
                        }
                    } else {
                        Log.e("GifViewItemAssetService", "getViewAsset Cannot create file:" + viewAssetFile.toURI());
                    }
                }
            } catch (InterruptedIOException e) {
                // InterruptedIOException extends IOException, so this catch must come before the
                // general one.
                Log.d("GifViewItemAssetService", "Interrupted file:" + view.getUrl(), e);
            } catch (IOException e) {
                Log.d("GifViewItemAssetService", "IOException file:" + view.getUrl(), e);
            }

            // remove a partial or failed download
            if (viewAssetFile.exists()) {
                if (!viewAssetFile.delete()) {
                    Log.e("GifViewItemAssetService", "Could not delete file:" + viewAssetFile.toURI());
                }
            }
            Log.d("GifViewItemAssetService", "getViewAsset; RETURN NULL:" + view.getUrl());
            viewAssetFile = null;
        } else {
            // Without the folder nothing can be written, so the method gives null without trying
            // the network.
            Log.e("GifViewItemAssetService",
                "getViewAsset; Cannot create parent dir:" + viewAssetFile.getParentFile().toURI());
            viewAssetFile = null;
        }

        return viewAssetFile;

    }
}
