/*
 * Single GIF or image entry with an id, title, path, URL and sponsored, shareable and downloadable
 * flags. Instances come from create, which clears both capability flags, from createShareable,
 * which sets both, or from a subclass. toShareUri copies the cached asset into a share file and
 * returns a FileProvider content Uri. Parcelling uses a fixed order that includes an unused null
 * Uri slot.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import okio.Okio;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class GifItemData extends GifViewData {

    private String id;
    private String title;
    private URL url;
    private String path;
    private boolean sponsored;
    private boolean shareable;
    private boolean downloadable;

    /**
     * Reads in writeToParcel's order: id, title, path, URL as a Uri, a second Uri slot, then
     * sponsored, shareable and downloadable as 1/0 ints.
     */
    GifItemData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.path = in.readString();
        try {
            this.url = new URI(in.readParcelable(Uri.class.getClassLoader()).toString()).toURL();
        } catch (MalformedURLException | URISyntaxException exception) {
        }
        // Discards the null slot written by writeToParcel so that the three flag ints line up.
        Uri localUri = in.readParcelable(Uri.class.getClassLoader());
        this.sponsored = in.readInt() == 1;
        this.shareable = in.readInt() == 1;
        this.downloadable = in.readInt() == 1;
    }

    protected GifItemData(String id, String title, String path, URL url, boolean canShare, boolean canDownload,
            boolean sponsored) {
        this.id = id;
        this.title = title;
        this.path = path;
        this.url = url;
        this.sponsored = sponsored;
        this.downloadable = canDownload;
        this.shareable = canShare;
    }

    public static GifItemData create(String id, String title, String path, URL url, boolean sponsored) {
        return new GifItemData(id, title, path, url, false, false, sponsored);
    }

    public static GifItemData createShareable(String id, String title, String path, URL url, boolean sponsored) {
        return new GifItemData(id, title, path, url, true, true, sponsored);
    }

    /**
     * Persists this item through AssetCache, copies the cached file into a share file and returns
     * that file's FileProvider Uri. Any exception in these steps is logged and null is returned,
     * as it is for a null share file, so callers must handle null.
     */
    public Uri toShareUri(Context context) {
        Uri shareUri = null;
        try {
            AssetCache cache = new AssetCache(context);
            Uri cacheUri = cache.persist(this);
            String fileName = cacheUri.getLastPathSegment().toLowerCase();
            // The extension is the text after the last dot of the lowercased name, e.g. "Clip.GIF"
            // gives "gif". With no dot, lastIndexOf returns -1 and the whole name, e.g. "clip", is
            // used.
            String fileExt = fileName.substring(fileName.lastIndexOf(".") + ".".length());
            File cacheFile = AssetCache.getShareFile(context, fileExt);
            if (cacheFile == null) {
                Log.e(getClass().getSimpleName(), "Cannot generate share file for:" + fileName);
            } else {
                // Try-with-resources closes both streams even if the copy fails; readAll drains
                // the cached file into the share file.
                try (okio.BufferedSource source = Okio.buffer(Okio.source(new File(cacheUri.getPath())));
                     okio.BufferedSink sink = Okio.buffer(Okio.sink(cacheFile))) {
                    source.readAll(sink);
                }
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws and null is returned.
                shareUri = FileProvider.getUriForFile(context, "com.evtetec.disneygif_goo.fileprovider", cacheFile);
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "Cannot generate share URI", e);
        }
        return shareUri;
    }

    @Override
    public ViewType getType() {
        return ViewType.ITEM;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return getId();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public URL getUrl() {
        return url;
    }

    @Override
    public boolean canShare() {
        return downloadable;
    }

    @Override
    public boolean canDownload() {
        return shareable;
    }

    @Override
    public boolean isPremium() {
        return false;
    }

    @Override
    public GifPremiumData getPremiumData() {
        return null;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean isGif() {
        // getFile() is the path plus any query, without the host, so "/img/Clip.GIF" counts while
        // "/a.gif?s=1" does not. A null url gives false.
        return getUrl() != null && getUrl().getFile().toLowerCase().endsWith(".gif");
    }

    @Override
    public boolean isSponsored() {
        return sponsored;
    }

    public String getMimeType() {
        // Only a .gif file suffix gives image/gif; every other URL, whatever its extension,
        // reports image/png.
        return getUrl().getFile().toLowerCase().endsWith(".gif") ? "image/gif" : "image/png";
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.path);
        try {
            dest.writeParcelable(Uri.parse(url.toURI().toString()), i);
        } catch (URISyntaxException ignore) {
            // The slot is still filled; reading it back fails the same way and leaves url null.
            dest.writeParcelable(Uri.parse(url.toString()), i);
        }
        dest.writeParcelable(null, i);
        // The flag order here must match the Parcel constructor; any reordering silently swaps
        // flags on the receiving side.
        dest.writeInt(this.sponsored ? 1 : 0);
        dest.writeInt(this.shareable ? 1 : 0);
        dest.writeInt(this.downloadable ? 1 : 0);
    }

    public static final Parcelable.Creator<GifItemData> CREATOR = new Parcelable.Creator<GifItemData>() {
        @Override
        public GifItemData createFromParcel(Parcel in) {
            return new GifItemData(in);
        }

        @Override
        public GifItemData[] newArray(int size) {
            return new GifItemData[size];
        }
    };

}
