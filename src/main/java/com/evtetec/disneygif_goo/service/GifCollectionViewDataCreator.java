/*
 * Parcelable.Creator for GifCollectionViewData. createFromParcel calls the Parcel constructor
 * through fromParcel, and newArray returns a typed array from arrayOf.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

final class GifCollectionViewDataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return arrayOf(length);
    }

    public GifCollectionViewData[] arrayOf(int length) {
        return new GifCollectionViewData[length];
    }

    public GifCollectionViewData fromParcel(Parcel parcel) {
        return new GifCollectionViewData(parcel);
    }
}
