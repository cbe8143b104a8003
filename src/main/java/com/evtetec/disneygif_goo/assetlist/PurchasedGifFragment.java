/*
 * Purchased dashboard tab, plus factories that build argument bundles carrying the PURCHASED tab's
 * span count, layout and view id. Its page transform flatMaps each page through loadGifs with true
 * and maps each result with PairMapper, so no null markers are added in this class; getGifList
 * just returns the Pair's list. isRecentFragment reports true.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.os.Bundle;
import android.util.Pair;

import com.evtetec.pager.Page;
import com.evtetec.disneygif_goo.service.GifCollectionData;
import com.evtetec.disneygif_goo.service.GifViewData;

import java.util.List;
import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

public class PurchasedGifFragment extends AssetViewListFragment {
    public static PurchasedGifFragment fromFragment(PremiumDetailFragment fragment) {
        PurchasedGifFragment ret = new PurchasedGifFragment();
        // The given fragment must have non-null arguments; that bundle receives the three
        // PURCHASED values and is then set on the new fragment, keeping any keys it already held.
        Bundle arguments = fragment.getArguments();
        DashboardTab tab = DashboardTab.PURCHASED;
        arguments.putInt(ARG_SPAN_COUNT, tab.spanCount);
        arguments.putInt(ARG_LAYOUT_KEY, tab.layoutId);
        arguments.putInt(ARG_VIEW_ID_KEY, tab.viewId);
        ret.setArguments(arguments);
        return ret;
    }

    private Observable loadPage(Page page) {
        return loadGifs(page.getItems(), true).map(PairMapper.getInstance());
    }

    private Observable loadGifsFromPages(Observable pages) {
        return pages.flatMap(new Func1<Page<GifViewData>, Observable>() {
            @Override
            public Observable call(Page<GifViewData> page) {
                return loadPage(page);
            }
        });
    }

    static List<GifViewData> getGifList(Pair<List<GifViewData>, Set<String>> result) {
        return result.first;
    }

    public static BillingFragment newCollectionInstance(AssetViewListFragment owner, GifCollectionData collection) {
        // Returns a plain AssetViewListFragment built from the collection arguments, with the
        // PURCHASED tab's span count, layout and view id applied on top.
        AssetViewListFragment fragment = new AssetViewListFragment();
        Bundle arguments = createArgumentsForCollection(owner, collection);
        DashboardTab tab = DashboardTab.PURCHASED;
        arguments.putInt(ARG_SPAN_COUNT, tab.spanCount);
        arguments.putInt(ARG_LAYOUT_KEY, tab.layoutId);
        arguments.putInt(ARG_VIEW_ID_KEY, tab.viewId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static PurchasedGifFragment newWithAnalytics(AssetViewListFragment source) {
        PurchasedGifFragment ret = new PurchasedGifFragment();
        Bundle arguments = createArgumentsForTab(DashboardTab.PURCHASED);
        // The page name joins the source's pageName and the tab's analytics name with a slash, so
        // a source named "home" gives "home/" followed by that name.
        arguments.putString(ARG_PAGE_NAME_KEY, source.pageName + "/" + DashboardTab.PURCHASED.analyticsPageName);
        ret.setArguments(arguments);
        return ret;
    }

    @Override
    protected boolean isRecentFragment() {
        return true;
    }

    @Override
    Func1<Observable<Page<GifViewData>>, Observable<List<GifViewData>>> createPageTransform() {
        return new Func1<Observable<Page<GifViewData>>, Observable<List<GifViewData>>>() {
            @Override
            public Observable<List<GifViewData>> call(Observable<Page<GifViewData>> pages) {
                return loadGifsFromPages(pages);
            }
        };
    }
}
