/*
 * Parcelable.Creator that rebuilds GifPremiumData from a Parcel through its constructor. It
 * allocates typed GifPremiumData arrays for newArray.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

final class GifPremiumDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return arrayOf(length);
    }

    public GifPremiumData[] arrayOf(int length) {
        return new GifPremiumData[length];
    }

    public GifPremiumData fromParcel(Parcel parcel) {
        return new GifPremiumData(parcel);
    }
}
