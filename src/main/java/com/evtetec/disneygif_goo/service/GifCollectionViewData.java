/*
 * VIEW-type entry that points at a collection by path, which AssetDataSource.getEndpointInstance
 * turns into a remote source key. It never allows sharing or downloading, reports its id as
 * subtitle, and counts as premium when premiumData is set. Parcelling stores the URL as an Android
 * Uri followed by an unused null slot, then the path and premium data.
 */
package com.evtetec.disneygif_goo.service;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class GifCollectionViewData extends GifViewData {

    private String id;
    private String title;
    private String path;
    private URL url;
    private GifPremiumData premiumData;

    /**
     * Mirrors writeToParcel's order: id, title, URL Uri, spare slot, path, premium data.
     */
    GifCollectionViewData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        try {
            // Converts Uri to URI to URL. If either conversion fails, the exception is swallowed,
            // url stays null and reading continues in step.
            this.url = new URI(in.readParcelable(Uri.class.getClassLoader()).toString()).toURL();
        } catch (MalformedURLException | URISyntaxException exception) {
        }
        // Read and discarded only to move past the null slot that writeToParcel writes; skipping
        // it would misalign the path and premium data.
        Uri localUri = in.readParcelable(Uri.class.getClassLoader());
        this.path = in.readString();
        this.premiumData = in.readParcelable(GifPremiumData.class.getClassLoader());
    }

    private GifCollectionViewData(String id, String title, String path, URL url, GifPremiumData premiumData) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.path = path;
        this.premiumData = premiumData;
    }

    /**
     * The only public way to build one outside a Parcel. No argument is checked, so a null url is
     * kept as given.
     */
    public static GifCollectionViewData create(String id, String title, String path, URL url, GifPremiumData premiumData) {
        return new GifCollectionViewData(id, title, path, url, premiumData);
    }

    @Override
    public ViewType getType() {
        return ViewType.VIEW;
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
        return false;
    }

    @Override
    public boolean canDownload() {
        return false;
    }

    @Override
    public boolean isPremium() {
        return premiumData != null;
    }

    @Override
    public GifPremiumData getPremiumData() {
        return premiumData;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean isGif() {
        // Case-insensitive suffix test on the full URL string; a null url gives false.
        return getUrl() != null && getUrl().toString().toLowerCase().endsWith(".gif");
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        try {
            dest.writeParcelable(Uri.parse(url.toURI().toString()), i);
        } catch (URISyntaxException ignore) {
            // The slot is still filled; reading it back fails the same way and leaves url null.
            dest.writeParcelable(Uri.parse(url.toString()), i);
        }
        // Fills the slot the reader discards. It must stay here to keep the later fields aligned.
        dest.writeParcelable(null, i);
        dest.writeString(this.path);
        dest.writeParcelable(this.premiumData, i);
    }

    public static final Parcelable.Creator<GifCollectionViewData> CREATOR = new Parcelable.Creator<GifCollectionViewData>() {
        @Override
        public GifCollectionViewData createFromParcel(Parcel in) {
            return new GifCollectionViewData(in);
        }

        @Override
        public GifCollectionViewData[] newArray(int size) {
            return new GifCollectionViewData[size];
        }
    };

}
