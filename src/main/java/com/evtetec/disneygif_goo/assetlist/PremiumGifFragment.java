/*
 * Premium dashboard tab that loads GIFs page by page and marks where purchased ones begin.
 * createPageTransform flatMaps each page through loadGifs with false and maps the resulting Pair
 * through interleaveGifs, so emitted lists can carry null entries. getItemViewType turns those
 * nulls in items into their own view types, and isRecentFragment reports false for this tab.
 */
package com.evtetec.disneygif_goo.assetlist;

import android.util.Pair;

import com.evtetec.pager.Page;
import com.evtetec.disneygif_goo.service.GifViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.functions.Func1;
import rx.Observable;

public class PremiumGifFragment extends AssetViewListFragment {
    private Observable loadPage(Page page) {
        return loadGifs(page.getItems(), false).map(PairToListFunc.get());
    }

    private Observable loadGifsFromPages(Observable pages) {
        // flatMap merges the per-page loads, so lists can arrive in the order their loads finish
        // rather than page order, and each list carries its own null markers.
        return pages.flatMap(new Func1<Page<GifViewData>, Observable>() {
            @Override
            public Observable call(Page<GifViewData> page) {
                return loadPage(page);
            }
        });
    }

    // Unpurchased GIFs first, then a null header followed by the purchased ones;
    // a leading null is added when there is no unpurchased GIF.
    static List<GifViewData> interleaveGifs(Pair<List<GifViewData>, Set<String>> result) {
        List<GifViewData> items = result.first;
        Set<String> purchased = result.second;
        List<GifViewData> output = new ArrayList<>();
        boolean hasUnpurchased = false;
        boolean hasPurchased = false;
        for (int index = 0; index < items.size(); index++) {
            GifViewData gifData = items.get(index);
            if (purchased.contains(gifData.getPremiumData().sku)) {
                if (!hasPurchased) {
                    output.add(null);
                    hasPurchased = true;
                }
                output.add(gifData);
            } else {
                output.add(gifData);
                hasUnpurchased = true;
            }
        }
        // Example: [A unpurchased, B purchased, C purchased] gives [A, null, B, C]; with B and C
        // both purchased the loop gives [null, B, C], and this step makes it [null, null, B, C];
        // an empty page gives [null].
        if (!hasUnpurchased) {
            output.add(0, null);
        }
        return output;
    }

    public static PremiumGifFragment newInstance() {
        PremiumGifFragment fragment = new PremiumGifFragment();
        fragment.setArguments(createArgumentsForTab(DashboardTab.PREMIUM));
        return fragment;
    }

    @Override
    protected boolean isRecentFragment() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null at position 0 yields 16 and any other null yields 15; for [null, null, B, C] that
        // is 16 at 0 and 15 at 1.
        return this.items.get(position) == null ? position == 0 ? 16 : 15 : super.getItemViewType(position);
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
