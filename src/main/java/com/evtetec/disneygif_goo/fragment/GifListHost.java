/*
 * Contract a fragment fulfils so a recycler adapter can read its item count, per-position data and
 * view types, create item holders, and reach its activity.
 */
package com.evtetec.disneygif_goo.fragment;

import android.app.Activity;
import android.view.ViewGroup;

import com.evtetec.disneygif_goo.adapter.AssetViewHolder;
import com.evtetec.disneygif_goo.service.GifViewData;

public interface GifListHost {
    Activity hostActivity();

    int getItemCount();

    GifViewData getGifViewData(final int position);

    int getItemViewType(final int position);

    AssetViewHolder createItemViewHolder(ViewGroup parent, int viewType);
}
