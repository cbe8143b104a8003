package com.evtetec.disneygif_goo.adapter;

import com.evtetec.disneygif_goo.service.GifViewData;

/*pacakage*/ final class LoadResultAction implements rx.Observable.OnSubscribe
{
    private final BaseViewHolder holder;
    private final GifViewData data;

    public static rx.Observable.OnSubscribe create(final BaseViewHolder holder, final GifViewData data)
    {
        return new LoadResultAction(holder, data);
    }

    private LoadResultAction(final BaseViewHolder holder, final GifViewData data)
    {
        this.holder = holder;
        this.data = data;
    }

    /**
     * The emitted object is cast to rx.Subscriber, so it must be that type; holder and data are fixed at
     * creation.
     */
    @Override public void call(final Object o)
    {
        AssetViewAdapter.loadAndEmit(holder, data, (rx.Subscriber)o);
    }
}
