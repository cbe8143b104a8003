package com.evtetec.pager;

import java.util.List;

import rx.Observable;

/**
 * {@link AssetPager} data source.
 *
 * @param <E> - item type loaded
 */
public interface AssetDataSource<E> {
    /**
     * The refresh argument receives the pager's forceReload flag unchanged.
     */
    Observable<List<E>> fetchAssetDataList(int assetId, int offset, int limit, boolean refresh);
}
