/*
 * Parcelable holder of the four public premium fields name, sku, title and description, parcelled
 * in that order.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GifPremiumData implements Parcelable {

    public String name;
    public String sku;
    public String title;
    public String description;

    private GifPremiumData() {
    }

    /**
     * Must read in writeToParcel's order, or values shift between fields.
     */
    GifPremiumData(Parcel in) {
        this.name = in.readString();
        this.sku = in.readString();
        this.title = in.readString();
        this.description = in.readString();
    }

    /**
     * Returns an object with every field null, for callers to fill in directly. Its presence alone
     * makes a collection's isPremium true, whatever fields are set.
     */
    public static GifPremiumData create() {
        return new GifPremiumData();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.name);
        dest.writeString(this.sku);
        dest.writeString(this.title);
        dest.writeString(this.description);
    }

    public static final Creator<GifPremiumData> CREATOR = new Creator<GifPremiumData>() {
        @Override
        public GifPremiumData createFromParcel(Parcel in) {
            return new GifPremiumData(in);
        }

        @Override
        public GifPremiumData[] newArray(int size) {
            return new GifPremiumData[size];
        }
    };

}
