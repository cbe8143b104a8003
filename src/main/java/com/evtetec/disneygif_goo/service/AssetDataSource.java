/*
 * Base for the app's GIF data sources, which adds a parameterless static list to the pager
 * contract and names sources by SourceKey. getInstance turns a key string into a concrete source:
 * RecentDataSource for "recent" and MHDataService for everything else.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;

import com.evtetec.disneygif_goo.service.matterhorn.MHDataService;
import com.evtetec.disneygif_goo.service.share.RecentDataSource;

import java.util.List;

public abstract class AssetDataSource implements com.evtetec.pager.AssetDataSource<GifViewData> {

    protected static final String PREFIX_REMOTE_ASSET_DATA_SOURCE = "pathRemote:";

    public static final SourceKey ASSET_DATA_SOURCE_FEATURED = new SourceKey("featured");
    public static final SourceKey ASSET_DATA_SOURCE_RECENT = new SourceKey("recent");
    public static final SourceKey ASSET_DATA_SOURCE_EMOTIONS = new SourceKey("emotions");
    public static final SourceKey ASSET_DATA_SOURCE_EXPLORE = new SourceKey("explore");
    public static final SourceKey ASSET_DATA_SOURCE_PREMIUM = new SourceKey("premium");

    /**
     * Builds a remote key by prefixing the collection path, e.g. path "a/b" gives id
     * "pathRemote:a/b".
     */
    public static SourceKey getEndpointInstance(GifCollectionViewData gifCollection) {
        return new SourceKey(PREFIX_REMOTE_ASSET_DATA_SOURCE + gifCollection.getPath());
    }

    @Override
    public abstract rx.Observable<List<GifViewData>> fetchAssetDataList(int assetId, int offset, int limit,
            boolean refresh);

    public abstract List<GifViewData> staticAssetDataList();

    /**
     * Calling equals on the literal means a null key causes no NullPointerException, so null also
     * reaches MHDataService.
     */
    public static AssetDataSource getInstance(Context context, String sourceKey) {
        if ("recent".equals(sourceKey)) {
            return new RecentDataSource(context);
        }
        return new MHDataService(context, sourceKey);
    }

    /**
     * Key identifying an AssetDataSource
     */
    public static class SourceKey {

        /**
         * SourceKey does not override equals or hashCode, so two keys with the same id are
         * distinct objects and must be compared through getId().
         */
        String id;

        public SourceKey(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

    }

}
