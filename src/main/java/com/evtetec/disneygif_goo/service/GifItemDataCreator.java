/*
 * Parcelable.Creator that restores GifItemData from a Parcel via its constructor. It also
 * allocates GifItemData arrays of the requested length.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

final class GifItemDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return arrayOf(length);
    }

    public GifItemData[] arrayOf(int length) {
        return new GifItemData[length];
    }

    public GifItemData fromParcel(Parcel parcel) {
        return new GifItemData(parcel);
    }
}
