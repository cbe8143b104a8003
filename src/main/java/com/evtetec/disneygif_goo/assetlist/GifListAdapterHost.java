package com.evtetec.disneygif_goo.assetlist;

import android.app.Activity;
import android.view.ViewGroup;

import com.evtetec.disneygif_goo.adapter.BaseViewHolder;
import com.evtetec.disneygif_goo.service.GifViewData;

/**
 * Contract between the list adapter and its host, which supplies the items, their view types
 * and the view holders.
 */

public interface GifListAdapterHost {

    /**
     * Positions passed to getItem and getItemViewType are expected to lie between zero and
     * getCount() minus one.
     */
    int getCount();

    GifViewData getItem(int position);

    /**
     * Builds a holder for one view type; PremiumDetailFragment ignores the type and inflates the
     * same layout for every row.
     */
    BaseViewHolder createViewHolder(ViewGroup parent, int viewType);

    int getItemViewType(int position);

    Activity getHostActivity();
}
