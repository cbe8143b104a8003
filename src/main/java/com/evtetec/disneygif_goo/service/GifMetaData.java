/*
 * Parcelable METADATA entry built through create or CREATOR. It parcels only its id and then its
 * title, and the Parcel constructor reads them back in that order.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;

/**
 * A label entry holding only an id and title. It has no URL, cannot be shared or downloaded, is
 * never premium and is never sponsored.
 */
public class GifMetaData extends GifViewData {

    /**
     * No accessor returns id, so it survives only through parcelling.
     */
    private String id;
    private String title;

    GifMetaData(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
    }

    private GifMetaData(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Neither argument is checked, so a null id or title is stored and parcelled as a null string.
     */
    public static GifMetaData create(String id, String title) {
        return new GifMetaData(id, title);
    }

    @Override
    public ViewType getType() {
        // Lets list code tell this entry apart from the COLLECTION, VIEW and ITEM types.
        return ViewType.METADATA;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * Always null, unlike the other entry types, which take a subtitle from an id or from a first
     * item.
     */
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public URL getUrl() {
        return null;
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
        return false;
    }

    @Override
    public GifPremiumData getPremiumData() {
        return null;
    }

    @Override
    public boolean isGif() {
        return false;
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    /**
     * Writes only two strings; the Parcel constructor must read exactly these, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.id);
        dest.writeString(this.title);
    }

    public static final Parcelable.Creator<GifMetaData> CREATOR = new Parcelable.Creator<GifMetaData>() {
        @Override
        public GifMetaData createFromParcel(Parcel in) {
            return new GifMetaData(in);
        }

        @Override
        public GifMetaData[] newArray(int size) {
            return new GifMetaData[size];
        }
    };

}
