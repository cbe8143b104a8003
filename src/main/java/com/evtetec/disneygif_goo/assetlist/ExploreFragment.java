/*
 * Builds the Explore tab's item list. createPageTransform supplies ItemsMapper, which hands the
 * page stream to mapResponses, and each page then goes through ResponseMapper to loadExploreItems.
 * When the fragment is laid out as the Explore tab, NonEmptyCheck turns the product map from
 * loadProductMap into a non-empty flag. PremiumPrepender then puts a local purchased-items
 * collection in front of the page's items when that flag is true.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.os.Bundle;
import android.util.Log;

import com.evtetec.pager.Page;
import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.service.GifCollectionViewData;
import com.evtetec.disneygif_goo.service.GifPremiumData;
import com.evtetec.disneygif_goo.service.GifViewData;
import com.evtetec.disneygif_goo.service.matterhorn.MHDataService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExploreFragment extends AssetViewListFragment {

    // pre-populate purchased categories into explore items
    private List<GifViewData> prependPremiumCategory(List<GifViewData> list) {
        String filename = "card_premium_01.jpg";
        // Strips the extension, so "card_premium_01.jpg" gives "card_premium_01" and the entry's
        // id becomes "local_card_premium_01".
        String assetId = filename.substring(0, filename.lastIndexOf("."));
        // Works on a copy, so the page's own list stays unchanged while the new entry is inserted
        // at index 0.
        List<GifViewData> newExploreList = new ArrayList<>(list);
        try {
            GifCollectionViewData user = GifCollectionViewData.create("local_" + assetId, getActivity().getString(R.string.purchased_items_label), MHDataService.getQueryPath(dataSourceId), new URL("file:///" + filename), GifPremiumData.create());
            newExploreList.add(0, user);
        } catch (MalformedURLException e) {
            // On a malformed URL the copy is returned without the extra entry.
            Log.e("ExploreViewListFragment", "Could not insert premium category to list", e);
        }
        return newExploreList;
    }

    List prependPremiumIf(List list, Boolean premium) {
        if (premium) {
            return prependPremiumCategory(list);
        } else {
            return list;
        }
    }

    rx.Observable loadExploreItems(Page page) {
        List front = page.getItems();
        DashboardTab explore = DashboardTab.EXPLORE;
        // A fragment with a different container or layout gets the page's items unchanged, with no
        // product lookup.
        if (containerId == explore.viewId && layoutId == explore.layoutId) {
            return loadProductMap().map(NonEmptyCheck.getInstance()).map(PremiumPrepender.create(this, front));
        } else {
            return rx.Observable.just(front);
        }
    }

    rx.Observable mapResponses(rx.Observable pages) {
        return pages.flatMap(ResponseMapper.create(this));
    }

    static Boolean isNotEmpty(Map map) {
        return map.size() > 0;
    }

    /**
     * Always builds a new instance with the EXPLORE tab arguments.
     */
    public static ExploreFragment newInstance() {
        ExploreFragment instance = new ExploreFragment();
        Bundle args = AssetViewListFragment.createArgumentsForTab(DashboardTab.EXPLORE);
        instance.setArguments(args);
        return instance;
    }

    @Override
    rx.functions.Func1<rx.Observable<Page<GifViewData>>, rx.Observable<List<GifViewData>>> createPageTransform() {
        return ItemsMapper.create(this);
    }
}
