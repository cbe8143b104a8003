/*
 * Shows one dashboard tab or one collection as a scrolling grid of GIF and image items, fed by a
 * pager over an asset data source. The factory methods pack tab or collection settings into
 * arguments, and onCreateView reads them back and builds the pager. Each page the pager emits
 * reaches handleLoadedData through DataSubscriber. The first page, or any reload, replaces the
 * list and attaches the adapter; later pages found by scrolling wait in pending lists and are
 * appended only once scrolling stops. A failed initial load is retried after a delay, and a pager
 * with no asset id is rebuilt around a single collection when one comes back.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtetec.pager.AssetPager;
import com.evtetec.pager.Page;
import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.adapter.AssetItemViewHolder;
import com.evtetec.disneygif_goo.adapter.AssetViewAdapter;
import com.evtetec.disneygif_goo.adapter.BaseViewHolder;
import com.evtetec.disneygif_goo.adapter.CollectionItemViewHolder;
import com.evtetec.disneygif_goo.adapter.EmptyPremiumHeaderViewHolder;
import com.evtetec.disneygif_goo.adapter.GifCategoryViewHolder;
import com.evtetec.disneygif_goo.adapter.ImgCategoryItemViewHolder;
import com.evtetec.disneygif_goo.adapter.ImgCategoryViewHolder;
import com.evtetec.disneygif_goo.adapter.PremiumPackViewHolder;
import com.evtetec.disneygif_goo.adapter.PurchasedHeaderViewHolder;
import com.evtetec.disneygif_goo.service.AssetCache;
import com.evtetec.disneygif_goo.service.AssetDataSource;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifCollectionViewData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.view.GridRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AssetViewListFragment extends BillingFragment implements GifListAdapterHost {

	/**
	 * Each tab fixes the layout, root view id, grid span count, analytics page name and data
	 * source. PREMIUM and PURCHASED share page name and source but differ in layout and span, and
	 * PREMIUM's span of 1 is what lets getItemViewType pick the premium pack view.
	 */
	public enum DashboardTab {
		FEATURED(R.layout.dashboard_collection_fragment, R.id.dashboard_collection_fragment, 2, "featured", AssetDataSource.ASSET_DATA_SOURCE_FEATURED),
		RECENT(R.layout.dashboard_recent_fragment, R.id.dashboard_recent_fragment, 2, "recents", AssetDataSource.ASSET_DATA_SOURCE_RECENT),
		EMOTIONS(R.layout.dashboard_category_fragment, R.id.dashboard_category_fragment, 2, "emotions", AssetDataSource.ASSET_DATA_SOURCE_EMOTIONS),
		EXPLORE(R.layout.dashboard_explore_fragment, R.id.dashboard_explore_fragment, 2, "explore", AssetDataSource.ASSET_DATA_SOURCE_EXPLORE),
		PREMIUM(R.layout.dashboard_premium_fragment, R.id.dashboard_premium_fragment, 1, "premium_pack_listing", AssetDataSource.ASSET_DATA_SOURCE_PREMIUM),
		PURCHASED(R.layout.dashboard_purchased_fragment, R.id.dashboard_purchased_fragment, 2, "premium_pack_listing", AssetDataSource.ASSET_DATA_SOURCE_PREMIUM),
		;

		int layoutId;
		int viewId;
		int spanCount;
		String analyticsPageName;
		AssetDataSource.SourceKey dataSourceType;

		DashboardTab(final int layout, final int id, final int count, final String pageName, AssetDataSource.SourceKey type) {
			layoutId = layout;
			viewId = id;
			spanCount = count;
			analyticsPageName = pageName;
			dataSourceType = type;
		}
	}

	static final String ARG_LAYOUT_KEY = "fragmentLayout";
	static final String ARG_VIEW_ID_KEY = "fragmentId";
	static final String ARG_SPAN_COUNT = "forceSpanCount";

	static final String ARG_PAGE_NAME_KEY = "analyticsPageName";
	private static final String ARG_DATA_SOURCE_KEY = "assetDataSourceId";
	private static final String ARG_MODULE_INDEX_KEY = "moduleIndex";
	private static final String ARG_COUNT_KEY = "totalCount";

	private static final String ARG_GIFVIEW_DATA_KEY = "gifViewDataList";

	/**
	 * countRetry bumps the count before retryInitialLoad checks it, so attempts 1 to 3 reload and
	 * the 4th logs an error and resets the count to 0.
	 */
	private static final int MAX_RETRIES = 3;
	private int retryCount;
	// The delayed retry of a failed initial load; cancelled when the view is destroyed.
	private rx.Subscription retrySubscription;

	/**
	 * Collection id the pager pages through, or -1 for a tab or collection view with no preloaded
	 * collection.
	 */
	protected int moduleIndex;
	/**
	 * Expected number of entries, items plus metadata, or -1 when unknown; while it is -1,
	 * updateAllLoaded never marks the list complete.
	 */
	protected int totalCount;
	protected String dataSourceId;

	protected List<GifViewData> items;
	/**
	 * Metadata entries and nulls split off from loaded pages. They are never shown, since getCount
	 * and getItem use items only, but they count toward totalCount and nextLoadIndex.
	 */
	protected List<GifViewData> metadataItems;
	/**
	 * Pages that arrive after the first are buffered here until the grid is idle, so the adapter
	 * does not change mid-scroll.
	 */
	protected List<GifViewData> pendingItems;
	protected List<GifViewData> pendingMetadataItems;
	protected AssetPager<GifViewData> pagedDataSource;

	/**
	 * Set only by updateAllLoaded and cleared only when a load replaces the list; while it is set,
	 * scrolling requests no more pages.
	 */
	private boolean allLoaded;
	/**
	 * reloadOnStart makes the next initial load asynchronous. needsReload rebuilds the pager and
	 * forces the next page to replace the list rather than append to it.
	 */
	private boolean reloadOnStart;
	private boolean needsReload;
	private int forceSpanCount;
	/**
	 * Last visible position that triggers the next page request; it is 0 after a replace, so the
	 * first downward scroll always requests.
	 */
	private int loadThreshold;
	/**
	 * Offset of the next page to request, counting both items and metadata already received.
	 */
	private int nextLoadIndex;

	private AssetCache thumbnailLoader;
	private com.evtetec.pager.AssetDataSource<GifViewData> dataSourceCache;
	GridRecyclerView recyclerView;

	/**
	 * Creates a new instance of the fragment associated with the specified dashboard tab.
	 * @param which which dashboard tab fragment this instance is for
	 * @return the new instance
	 */
	public static AssetViewListFragment newInstanceForTab(final DashboardTab which) {
		AssetViewListFragment fragment = new AssetViewListFragment();
		Bundle args = createArgumentsForTab(which);
		fragment.setArguments(args);
		return fragment;
	}

	public static AssetViewListFragment newInstanceForCollection(AssetViewListFragment parent, GifCollectionData collection) {
		AssetViewListFragment fragment = new AssetViewListFragment();
		Bundle args = createArgumentsForCollection(parent, collection);
		fragment.setArguments(args);
		return fragment;
	}

	public static AssetViewListFragment newInstanceForCollectionView(AssetViewListFragment parent, GifCollectionViewData collectionView) {
		AssetViewListFragment fragment = new AssetViewListFragment();
		Bundle args = createArgumentsForCollectionView(parent, collectionView);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Tab arguments carry -1 for module index and count and no preloaded items, so the pager
	 * starts with no asset id and no known end.
	 */
	protected static Bundle createArgumentsForTab(final DashboardTab which) {
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT_KEY, which.layoutId);
		args.putInt(ARG_VIEW_ID_KEY, which.viewId);
		args.putInt(ARG_SPAN_COUNT, which.spanCount);
		args.putString(ARG_PAGE_NAME_KEY, which.analyticsPageName);
		args.putString(ARG_DATA_SOURCE_KEY, which.dataSourceType.getId());
		args.putInt(ARG_MODULE_INDEX_KEY, -1);
		args.putInt(ARG_COUNT_KEY, -1);
		args.putSerializable(ARG_GIFVIEW_DATA_KEY, null);
		return args;
	}

	/**
	 * A collection reuses its parent's layout, container, span and data source, and preloads the
	 * collection's items with its id and full count. Its page name is the parent's plus the title,
	 * e.g. "featured" and "Cats" give "featured/Cats".
	 */
	protected static Bundle createArgumentsForCollection(AssetViewListFragment parent, GifCollectionData collection) {
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT_KEY, parent.layoutId);
		args.putInt(ARG_VIEW_ID_KEY, parent.containerId);
		args.putInt(ARG_SPAN_COUNT, parent.forceSpanCount);
		args.putString(ARG_PAGE_NAME_KEY, parent.pageName + "/" + collection.getTitle());
		args.putString(ARG_DATA_SOURCE_KEY, parent.dataSourceId);
		args.putInt(ARG_MODULE_INDEX_KEY, collection.getCollectionId());
		args.putInt(ARG_COUNT_KEY, collection.getCount());
		args.putSerializable(ARG_GIFVIEW_DATA_KEY, (Serializable) collection.getItems());
		return args;
	}

	/**
	 * A collection view gets its own endpoint as data source and, like a tab, has no asset id,
	 * count or preloaded items.
	 */
	protected static Bundle createArgumentsForCollectionView(AssetViewListFragment parent, GifCollectionViewData collectionView) {
		AssetDataSource.SourceKey endpoint = AssetDataSource.getEndpointInstance(collectionView);
		Bundle args = new Bundle();
		args.putInt(ARG_LAYOUT_KEY, parent.layoutId);
		args.putInt(ARG_VIEW_ID_KEY, parent.containerId);
		args.putInt(ARG_SPAN_COUNT, parent.forceSpanCount);
		args.putString(ARG_PAGE_NAME_KEY, parent.pageName + "/" + collectionView.getTitle());
		args.putString(ARG_DATA_SOURCE_KEY, endpoint.getId());
		args.putInt(ARG_MODULE_INDEX_KEY, -1);
		args.putInt(ARG_COUNT_KEY, -1);
		args.putSerializable(ARG_GIFVIEW_DATA_KEY, null);
		return args;
	}

	/**
	 * The layout id is stored in layoutId and the view id in containerId. isRecentFragment and
	 * DataSubscriber identify tabs by that pair.
	 */
	protected void restoreArguments(Bundle args) {
		layoutId = args.getInt(ARG_LAYOUT_KEY);
		containerId = args.getInt(ARG_VIEW_ID_KEY);
		forceSpanCount = args.getInt(ARG_SPAN_COUNT);
		pageName = args.getString(ARG_PAGE_NAME_KEY);
		dataSourceId = args.getString(ARG_DATA_SOURCE_KEY);
		moduleIndex = args.getInt(ARG_MODULE_INDEX_KEY);
		totalCount = args.getInt(ARG_COUNT_KEY);
		// Unchecked cast; this is null for tabs and collection views and holds the collection's
		// items otherwise.
		items = (List<GifViewData>) args.getSerializable(ARG_GIFVIEW_DATA_KEY);
	}

	/**
	 * Used by handleLoadedData to skip retries of a failed initial load on the recent tab.
	 */
	protected boolean isRecentFragment()
	{
		DashboardTab currentTab = DashboardTab.RECENT;
		return containerId == currentTab.viewId && layoutId == currentTab.layoutId;
	}

	/**
	 * Called each time a pager is built, so every pager gets a fresh subscriber bound to this
	 * fragment.
	 */
	rx.Subscriber<Page<GifViewData>> createSubscriber() {
		return new DataSubscriber(this);
	}

	// No page transformation by default.
	rx.functions.Func1<rx.Observable<Page<GifViewData>>, rx.Observable<List<GifViewData>>> createPageTransform() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Must run before inflate, which reads the layout id from layoutId.
		restoreArguments(getArguments());

		View view = inflater.inflate(layoutId, container, false);

		thumbnailLoader = new AssetCache(getContext());

		// The pager starts from the preloaded items in the arguments, if any, and reports its
		// pages to the subscriber.
		pagedDataSource = new AssetPager.PagerBuilder<GifViewData>()
				.setSource(getOrCreateDataSource())
				.setAssetId(moduleIndex)
				.setMaxOffset(totalCount)
				.setPreloaded(items)
				.setTransformer(createPageTransform())
				.setSubscriber(createSubscriber())
				.build();

		recyclerView = (GridRecyclerView) view.findViewById(R.id.recycler_container);
		// Pads each item by item_margin on all four sides; while the fragment is detached the
		// offsets are left as the base class set them.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				Activity activity = getActivity();
				if (activity != null) {
					Resources resources = activity.getResources();
					int margin = resources.getDimensionPixelSize(R.dimen.item_margin);
					outRect.set(margin, margin, margin, margin);
				}
			}
		});
		recyclerView.setHasFixedSize(true);
		// The span comes from the arguments: 1 for the PREMIUM tab and 2 for the other tabs.
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), forceSpanCount));
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recycler, int newState) {
				dispatchPendingItemsIfIdle(newState);
			}

			@Override
			public void onScrolled(RecyclerView recycler, int dx, int dy) {
				if (recyclerView != null && pagedDataSource != null) {
					// Only downward scrolls can request pages, and none are requested once
					// allLoaded is set.
					if (dy > 0 && !allLoaded) {
						GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
						// Example: with nextLoadIndex 40 and positions 10 to 18 visible, this
						// loads 40 more from offset 40. It then moves nextLoadIndex to 80 and the
						// threshold to 80 - 8 * 3 = 56, so the next request fires once position 56
						// shows.
						if (layoutManager.findLastVisibleItemPosition() >= loadThreshold) {
							int loadIndex = nextLoadIndex;
							// The page comes back through handleLoadedData with a nonzero offset,
							// so unless a reload is pending it is buffered as pending rather than
							// replacing the list.
							loadPage(loadIndex, 40, false);
							int visibleRange = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
							nextLoadIndex = loadIndex + 40;
							loadThreshold = nextLoadIndex - visibleRange * 3;
						}
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		thumbnailLoader.clear();
		if (retrySubscription != null) {
			retrySubscription.unsubscribe();
		}
		// Lists and caches are dropped with the view; onCreateView rebuilds the pager and data
		// source, and the items come back from the arguments.
		pagedDataSource = null;
		items = null;
		metadataItems = null;
		pendingItems = null;
		pendingMetadataItems = null;
		recyclerView = null;
		dataSourceCache = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only a visible fragment loads. Offset 0 and limit 0 ask for the initial page, and a
		// pending reload first swaps in a pager without the preloaded items.
		if (isVisible()) {
			if (needsReload) {
				pagedDataSource = new AssetPager.PagerBuilder<GifViewData>()
						.setSource(getOrCreateDataSource())
						.setAssetId(moduleIndex)
						.setMaxOffset(totalCount)
						.setTransformer(createPageTransform())
						.setSubscriber(createSubscriber())
						.build();
			}
			loadPage(0, 0, reloadOnStart);
			reloadOnStart = false;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		pagedDataSource.reset();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Repeats the onStart load when the fragment becomes visible to the user after it is
		// resumed.
		if (isResumed() && isVisibleToUser) {
			if (needsReload) {
				pagedDataSource = new AssetPager.PagerBuilder<GifViewData>()
						.setSource(getOrCreateDataSource())
						.setAssetId(moduleIndex)
						.setMaxOffset(totalCount)
						.setTransformer(createPageTransform())
						.setSubscriber(createSubscriber())
						.build();
			}
			loadPage(0, 0, reloadOnStart);
			reloadOnStart = false;
		}
	}

	@Override
	public BaseViewHolder createViewHolder(ViewGroup group, int viewType) {
		BaseViewHolder holder;
		// Each case also sets the grid background, so the background follows the last view type
		// created. Types 0 and 1 from getItemViewType both fall to the default grid cell.
		switch (viewType) {
			case 10: { // animated gif category
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_splash));
				View categoryView = LayoutInflater.from(getActivity())
						.inflate(R.layout.gif_category_animated_view, group, false);
				holder = new GifCategoryViewHolder(categoryView, this, thumbnailLoader);
				break;
			}
			case 11: { // image category
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_splash));
				View categoryView = LayoutInflater.from(getActivity())
						.inflate(R.layout.img_category_view, group, false);
				holder = new ImgCategoryViewHolder(categoryView, this, thumbnailLoader);
				break;
			}
			case 12: { // asset collection view
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_splash));
				View categoryView = LayoutInflater.from(getActivity())
						.inflate(R.layout.asset_item_view, group, false);
				holder = new CollectionItemViewHolder(categoryView, this, thumbnailLoader);
				break;
			}
			case 13: { 	// premium pack
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_bluepixels));
				View categoryView = LayoutInflater.from(getActivity())
						.inflate(R.layout.premium_pack_item_view, group, false);
				holder = new PremiumPackViewHolder(categoryView, this, thumbnailLoader);
				break;
			}
			case 14: { // premium asset collection item
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_splash));
				View categoryView = LayoutInflater.from(getActivity())
						.inflate(R.layout.img_category_view, group, false);
				holder = new ImgCategoryItemViewHolder(categoryView, this, thumbnailLoader);
				break;
			}
			case 15: { // purchased items header
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_bluepixels));
				View headerView = LayoutInflater.from(getActivity())
						.inflate(R.layout.purchased_items_header_view, group, false);
				holder = new PurchasedHeaderViewHolder(headerView, getActivity(), thumbnailLoader);
				break;
			}
			case 16: { // empty premium items header
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_bluepixels));
				View headerView = LayoutInflater.from(getActivity())
						.inflate(R.layout.empty_premium_items_header_view, group, false);
				holder = new EmptyPremiumHeaderViewHolder(headerView, getActivity(), thumbnailLoader);
				break;
			}
			default: {
				recyclerView.setBackground(getResources().getDrawable(R.drawable.bg_bluepixels));
				View view = LayoutInflater.from(getActivity())
						.inflate(R.layout.asset_item_view, group, false);
				holder = AssetItemViewHolder.createGrid(view, this, thumbnailLoader);
				break;
			}
		}
		return holder;
	}

	@Override
	public BillingFragment handleActivityResult(int code, int resultCode, Intent data) {
		return null;
	}

	@Override
	public Activity getHostActivity() {
		return super.getActivity();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public GifViewData getItem(int index) {
		return items != null ? items.get(index) : null;
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;
		if (items != null && items.size() > position) {
			GifViewData item = items.get(position);
			switch (item.getType()) {
				case ITEM:
					viewType = item.isGif() ? 0 : 1;
					break;
				case VIEW:
					viewType = item.isPremium() ? 14 : 12;
					break;
				default:
					// Premium entries get the pack view only in a one-column grid, as on the
					// PREMIUM tab; elsewhere they use category view 10 for a GIF or 11 otherwise.
					viewType = item.isPremium() && forceSpanCount == 1 ? 13 : item.isGif() ? 10 : 11;
					break;
			}
		} else {
			// Positions past the list default to a plain grid item.
			viewType = 0;
		}
		return viewType;
	}


	/**
	 * Offset 0 with limit 0 marks an initial load, which handleLoadedData treats specially for
	 * replacing and retrying.
	 */
	boolean loadPage(final int offset, final int limit, boolean async) {
		return pagedDataSource.load(offset, limit, async);
	}

	void handleLoadedData(int offset, int limit, List<GifViewData> loadedItems) {
		if (loadedItems != null && loadedItems.size() >= 1) {
			// With no asset id, the total is just this page's size, so updateAllLoaded marks the
			// list complete as soon as this page replaces it.
			if (!pagedDataSource.hasAssetId()) {
				totalCount = loadedItems.size();
			}
			// A lone collection is unwrapped. A pager already on a collection takes its items as
			// the page; otherwise the pager is rebuilt around the collection and restarted at
			// offset 0.
			if (loadedItems.size() == 1 && loadedItems.get(0) instanceof GifCollectionData) {
				GifCollectionData collection = (GifCollectionData) loadedItems.get(0);
				if (pagedDataSource.hasAssetId()) {
					loadedItems = collection.getItems();
				} else {
					// The list pages through the collection from now on, up to its full count.
					totalCount = collection.getCount();
					pagedDataSource = new AssetPager.PagerBuilder<GifViewData>()
							.setSource(getOrCreateDataSource())
							.setAssetId(collection.getCollectionId())
							.setMaxOffset(collection.getCount())
							.setPreloaded(collection.getItems())
							.setTransformer(createPageTransform())
							.setSubscriber(createSubscriber())
							.build();
					loadPage(0, 0, false);
					return;
				}
			}

			List<GifViewData> newItems = new ArrayList<>();
			List<GifViewData> newMetaItems = new ArrayList<>();
			for (GifViewData item : loadedItems) {
				// Null entries go with the metadata, so they are counted but never shown.
				if (item == null || item.getType() == GifViewData.ViewType.METADATA) {
					newMetaItems.add(item);
				} else {
					newItems.add(item);
				}
			}
			// Only a later page, for a list already built with no reload pending, is appended;
			// anything else replaces the list.
			if (!needsReload && items != null && offset != 0) {
				pendingItems.addAll(newItems);
				pendingMetadataItems.addAll(newMetaItems);
				dispatchPendingItemsIfIdle(recyclerView.getScrollState());
			} else {
				items = newItems;
				metadataItems = newMetaItems;
				pendingItems = new ArrayList<>();
				pendingMetadataItems = new ArrayList<>();
				// Example: 38 items and 2 metadata entries set the next request to offset 40.
				nextLoadIndex = items.size() + metadataItems.size();
				loadThreshold = 0;
				needsReload = false;
				// The replaced list is judged afresh, so a reload can page again.
				allLoaded = false;
				updateAllLoaded();
				final Activity ownerActivity = getActivity();
				if (ownerActivity != null) {
					// The adapter is attached on the UI thread, while the page may have arrived on
					// another thread.
					ownerActivity.runOnUiThread(() -> attachAdapter());
				}
			}
		} else if (offset == 0 && limit == 0 && !isRecentFragment()) { // initial load failed
			Log.d("AssetViewListFragment", "Could not load initial data for:" + dataSourceId);
			// Each attempt passes through countRetry, which bumps retryCount before
			// retryInitialLoad checks it.
			retrySubscription = rx.Observable.create(subscriber -> countRetry(subscriber))
					.delay(10L, TimeUnit.SECONDS)
					.subscribeOn(rx.schedulers.Schedulers.io())
					.observeOn(rx.schedulers.Schedulers.io())
					.doOnCompleted(() -> retryInitialLoad(offset, limit))
					.subscribe();
		}
	}

	// Counts the retry attempt and completes, so the retry runs after the delay.
	private void countRetry(rx.Subscriber subscriber) {
		retryCount ++;
		subscriber.onCompleted();
	}

	private void retryInitialLoad(final int offset, final int limit) {
		if (retryCount <= MAX_RETRIES) {
			Log.d("AssetViewListFragment", "Retry loading initial data for:" + dataSourceId + " count:" + retryCount);
			loadPage(offset, limit, true);
		} else {
			Log.e("AssetViewListFragment", "Failed loading... " + dataSourceId);
			retryCount = 0;
		}
	}

	/**
	 * Takes effect on the next onStart or visibility change, which rebuild the pager and replace
	 * the list.
	 */
	public void requestReload() {
		reloadOnStart = true;
		needsReload = true;
	}

	/**
	 * Created once per view and dropped in onDestroyView, so every pager built for one view shares
	 * one source.
	 */
	private com.evtetec.pager.AssetDataSource<GifViewData> getOrCreateDataSource() {
		if (dataSourceCache == null) {
			dataSourceCache = AssetDataSource.getInstance(getActivity(), dataSourceId);
		}
		return dataSourceCache;
	}

	/**
	 * This only ever sets the flag; while totalCount is -1 it stays as it was. Example: totalCount
	 * 50 with 45 items and 5 metadata entries marks the list complete.
	 */
	private boolean updateAllLoaded() {
		if (totalCount >= 0 && (items.size() + metadataItems.size()) >= totalCount) {
			allLoaded = true;
		}
		return allLoaded;
	}

	private void attachAdapter() {
		// Posted from a load; the view may be gone by the time it runs.
		if (recyclerView == null) {
			return;
		}
		AssetViewAdapter adapter = (AssetViewAdapter) recyclerView.getAdapter();
		// An existing adapter is reused after reset rather than replaced.
		adapter = adapter != null ? adapter.reset() : new AssetViewAdapter(this);
		recyclerView.setAdapter(adapter);
	}

	private void appendPendingItems() {
		// Posted while scrolling; the view may be gone by the time it runs.
		if (recyclerView == null) {
			return;
		}
		// The pending lists are swapped out before merging, so pages that arrive during the merge
		// start a new batch.
		List<GifViewData> mergeItems = pendingItems;
		List<GifViewData> mergeMetaItems = pendingMetadataItems;
		pendingItems = new ArrayList<>();
		pendingMetadataItems = new ArrayList<>();
		// Once the list is complete, buffered pages are dropped instead of appended.
		if (!updateAllLoaded()) {
			int offset =  items.size();
			int count = mergeItems.size();
			items.addAll(mergeItems);
			metadataItems.addAll(mergeMetaItems);
			updateAllLoaded();
			// Only shown items are announced, starting at the old end of items; metadata adds no
			// rows.
			recyclerView.getAdapter().notifyItemRangeInserted(offset, count);
		}
	}

	/**
	 * Called on each scroll state change and after each buffered page; the merge is posted only
	 * when scrolling has stopped and something is buffered.
	 */
	private void dispatchPendingItemsIfIdle(int newState) {
		if (newState == RecyclerView.SCROLL_STATE_IDLE &&
				((pendingItems != null && pendingItems.size() > 0) ||
						(pendingMetadataItems != null && pendingMetadataItems.size() > 0))) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(() -> appendPendingItems());
			}
		}
	}
}
