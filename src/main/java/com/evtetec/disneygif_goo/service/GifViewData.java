package com.evtetec.disneygif_goo.service;

import android.os.Parcelable;

import java.net.URL;

/**
 * Common base for list entries. getType tells which subclass a value is: COLLECTION, VIEW, ITEM or
 * METADATA, each returning a fixed value.
 */
public abstract class GifViewData implements Parcelable {

    public enum ViewType {
        COLLECTION, VIEW, ITEM, METADATA
    }

    public abstract ViewType getType();

    /*
        Data for title field
     */
    public abstract String getTitle();

    /*
        Data for subtitle field
     */
    public abstract String getSubtitle();

    /*
        Primary URL of the current object's data
     */
    public abstract URL getUrl();

    /*
        Can this GIF be shared?
     */
    public abstract boolean canShare();

    /*
        Can this GIF be downloaded?
     */
    public abstract boolean canDownload();

    /*
        Is this item premium?
     */
    public abstract boolean isPremium();

    /*
        The premium data parcel if available
     */
    public abstract GifPremiumData getPremiumData();

    /**
     * Whether the URL names a .gif file; false when there is no URL.
     */
    public abstract boolean isGif();

    /**
     * Whether the backend marks the entry as sponsored; among these classes only GifItemData can
     * report true.
     */
    public abstract boolean isSponsored();

}
