/*
 * Abstract base for sources that deliver lists of GifViewData, fetched as an Observable or read as
 * a static list. A factory picks the implementation from an endpoint name. Fixed endpoints are
 * named by DataSource constants, and remote collections get a name built from a prefix plus the
 * collection path.
 */
package com.evtetec.disneygif_goo.service;

import android.content.Context;

import com.evtetec.disneygif_goo.service.matterhorn.MHDataService;
import com.evtetec.disneygif_goo.service.recent.RecentAssetProvider;

import java.util.List;

import rx.Observable;

public abstract class AssetDataService {

    protected static final String PREFIX_REMOTE_ASSET_DATA_SOURCE = "pathRemote:";
    public static final DataSource ASSET_DATA_SOURCE_FEATURED = new DataSource("featured");
    public static final DataSource ASSET_DATA_SOURCE_RECENT = new DataSource("recent");
    public static final DataSource ASSET_DATA_SOURCE_EMOTIONS = new DataSource("emotions");
    public static final DataSource ASSET_DATA_SOURCE_EXPLORE = new DataSource("explore");
    public static final DataSource ASSET_DATA_SOURCE_PREMIUM = new DataSource("premium");

    public AssetDataService() {
        super();
    }

    public abstract Observable<List<GifViewData>> fetchAssetViewDataList(int userId, int collectionId, int startIndex,
        boolean background);

    public abstract List<GifViewData> staticAssetViewDataList();

    /**
     * Only the exact name "recent" selects RecentAssetProvider. Any other endpoint, including null
     * or a prefixed remote name, goes to MHDataService.
     */
    public static AssetDataService getInstance(Context context, String endpoint) {
        return ASSET_DATA_SOURCE_RECENT.getName().equals(endpoint) ?
            new RecentAssetProvider(context) :
            new MHDataService(context, endpoint);
    }

    public static DataSource getEndpointInstance(GifCollectionViewData collectionData) {
        // Example: a collection path "a/b" gives the name "pathRemote:a/b".
        return new DataSource(PREFIX_REMOTE_ASSET_DATA_SOURCE + collectionData.getPath());
    }

    /**
     * Holds only a name and does not override equals, so compare instances through getName.
     */
    public static class DataSource {
        String name;

        public DataSource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
