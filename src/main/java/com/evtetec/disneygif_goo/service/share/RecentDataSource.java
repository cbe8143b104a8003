package com.evtetec.disneygif_goo.service.share;

import android.content.Context;

import com.evtetec.disneygif_goo.service.AssetDataSource;
import com.evtetec.disneygif_goo.service.GifViewData;

import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Data source for listing assets from previously shared GIFs
 */
public class RecentDataSource extends AssetDataSource {
    /**
     * Lists previously shared GIFs as one collection item, using the same 18-item cutoff as
     * cleanupRecents.
     */
    private final Context context;

    public RecentDataSource(Context context) {
        this.context = context;
    }

    @Override
    public Observable<List<GifViewData>> fetchAssetDataList(int assetId, int offset, int limit, boolean refresh) {
        // Paging is not used; the recents collection is returned as a single item
        return Observable.just(Collections.singletonList(new ShareFileStore(context).getRecent(18)));
    }

    @Override
    public List<GifViewData> staticAssetDataList() {
        return Collections.emptyList();
    }
}
