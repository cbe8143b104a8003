/*
 * Parcelable.Creator for GifMetaData. The raw interface methods forward to the typed fromParcel
 * and arrayOf helpers.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

final class GifMetaDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return arrayOf(length);
    }

    public GifMetaData[] arrayOf(int length) {
        return new GifMetaData[length];
    }

    public GifMetaData fromParcel(Parcel parcel) {
        return new GifMetaData(parcel);
    }
}
