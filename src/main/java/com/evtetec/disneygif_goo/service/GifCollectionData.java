/*
 * Collection entry that carries its own item list, a count, a title and optional premium data. Its
 * subtitle, URL, share and download answers all come from the first ITEM-type entry in the list,
 * and are null or false when there is none. Premium status comes from premiumData alone. It is
 * Parcelable, writing and reading its fields, including that first item, in one fixed order.
 */
package com.evtetec.disneygif_goo.service;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class GifCollectionData extends GifViewData {

    private int collectionId;
    private int count;
    private List<GifViewData> items;
    private String title;
    private GifPremiumData premiumData;
    /**
     * Set once at construction and not updated if the items list changes later.
     */
    private GifViewData firstItem;

    public GifCollectionData(int collectionId, int count, String title, List<GifViewData> items, GifPremiumData premiumData) {
        this.collectionId = collectionId;
        // count is stored as given and is not derived from items.size().
        this.count = count;
        this.title = title;
        this.items = items;
        this.premiumData = premiumData;
        // firstItem starts null and stays null for a null or empty list, or for one with no ITEM
        // entry. For example, [COLLECTION, ITEM a, ITEM b] picks a.
        if (items == null || items.size() < 1) {
            this.firstItem = null;
        } else {
            for (GifViewData giftData : items) {
                if (giftData.getType() == ViewType.ITEM) {
                    this.firstItem = giftData;
                    break;
                }
            }
        }
    }

    /**
     * Read order must match writeToParcel exactly: collection id, count, title, items, premium
     * data, first item.
     */
    GifCollectionData(Parcel in) {
        this.collectionId = in.readInt();
        this.count = in.readInt();
        this.title = in.readString();
        this.items = new ArrayList<>();
        in.readList(this.items, GifViewData.class.getClassLoader());
        this.premiumData = in.readParcelable(GifPremiumData.class.getClassLoader());
        // firstItem is parcelled on its own rather than recomputed from items, so it is restored
        // exactly as it was written.
        this.firstItem = in.readParcelable(GifViewData.class.getClassLoader());
    }

    @Override
    public ViewType getType() {
        return ViewType.COLLECTION;
    }

    public int getCount() {
        return count;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return firstItem != null ? firstItem.getSubtitle() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public URL getUrl() {
        return firstItem != null ? firstItem.getUrl() : null;
    }

    @Override
    public boolean canShare() {
        return firstItem != null && firstItem.canShare();
    }

    @Override
    public boolean canDownload() {
        return firstItem != null && firstItem.canDownload();
    }

    @Override
    public boolean isPremium() {
        // The entry counts as premium whenever premiumData is non-null, regardless of its field
        // values.
        return premiumData != null;
    }

    @Override
    public GifPremiumData getPremiumData() {
        return premiumData;
    }

    public List<GifViewData> getItems() {
        return items;
    }

    @Override
    public boolean isGif() {
        // Case-insensitive suffix test on the whole URL string, so a URL ending "/Clip.GIF"
        // counts. A null first item or URL gives false.
        return getUrl() != null && getUrl().toString().toLowerCase().endsWith(".gif");
    }

    @Override
    public boolean isSponsored() {
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeInt(this.collectionId);
        dest.writeInt(this.count);
        dest.writeString(this.title);
        dest.writeList(this.items);
        dest.writeParcelable(this.premiumData, i);
        dest.writeParcelable(this.firstItem, i);
    }

    public static final Parcelable.Creator<GifCollectionData> CREATOR = new Parcelable.Creator<GifCollectionData>() {
        @Override
        public GifCollectionData createFromParcel(Parcel in) {
            return new GifCollectionData(in);
        }

        @Override
        public GifCollectionData[] newArray(int size) {
            return new GifCollectionData[size];
        }
    };

    public int getCollectionId() {
        return collectionId;
    }
}
