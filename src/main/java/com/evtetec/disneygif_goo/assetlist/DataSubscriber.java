/*
 * Relays pager results to its fragment: each page goes to handleLoadedData with its offset and
 * limit, and completion does nothing. A fetch failure inside the dashboard either replays the
 * featured tab's static asset list as an initial load, or empties the grid and locks the dashboard
 * tabs. Other errors are only logged.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;
import android.util.Log;

import com.evtetec.fetch.FetchException;
import com.evtetec.pager.Page;
import com.evtetec.disneygif_goo.activity.DashboardActivity;
import com.evtetec.disneygif_goo.service.AssetDataSource;
import com.evtetec.disneygif_goo.service.GifViewData;

class DataSubscriber extends rx.Subscriber<Page<GifViewData>> {
	final AssetViewListFragment fragment;

	DataSubscriber(final AssetViewListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable err) {
		Log.d("AssetViewListFragment", "Error loading asset view data", err);

		Activity activity = fragment.getActivity();
		if (err instanceof FetchException && activity != null && activity instanceof DashboardActivity) {
			AssetViewListFragment.DashboardTab currentTab = AssetViewListFragment.DashboardTab.FEATURED;
			// The featured tab is matched by its layout and view id pair, as isRecentFragment does
			// for the recent tab.
			if (fragment.containerId == currentTab.viewId && fragment.layoutId == currentTab.layoutId) {
				AssetDataSource ds = AssetDataSource.getInstance(activity, fragment.dataSourceId);
				// Offset and limit 0 make this an initial load, so an empty static list falls into
				// the retry path.
				fragment.handleLoadedData(0, 0, ds.staticAssetDataList());
			} else {
				activity.runOnUiThread(() -> clearAdapter());
				DashboardActivity dashboardExit = (DashboardActivity) activity;
				dashboardExit.runOnUiThread(() -> setDashboardLoading(dashboardExit));
			}
		}
	}

	@Override
	public void onNext(Page<GifViewData> page) {
		fragment.handleLoadedData(page.getOffset(), page.getLimit(), page.getItems());
	}

	final void clearAdapter() {
		// The tab lock can move the pager away first, which destroys this list's view.
		if (fragment.recyclerView != null) {
			((AssetViewListFragment) fragment).recyclerView.setAdapter(null);
		}
	}

	static void setDashboardLoading(DashboardActivity activity) {
		activity.setTabsLocked(true);
	}
}
