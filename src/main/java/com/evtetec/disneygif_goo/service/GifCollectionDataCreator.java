/*
 * Parcelable.Creator that rebuilds GifCollectionData through its Parcel constructor. The raw-typed
 * interface methods delegate to the typed fromParcel and arrayOf.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

final class GifCollectionDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return arrayOf(length);
    }

    public GifCollectionData[] arrayOf(int length) {
        return new GifCollectionData[length];
    }

    public GifCollectionData fromParcel(Parcel parcel) {
        return new GifCollectionData(parcel);
    }
}
