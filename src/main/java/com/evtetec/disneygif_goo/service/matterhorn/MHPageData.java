/*
 * Carries a page response and, through mapInstance, turns it into an RxJava Single that fails
 * unless status is exactly "ok".
 */
package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.IOException;
import java.io.Serializable;

import rx.Single;

/**
 * Serializable data holder for a Matterhorn page response
 */
class MHPageData implements Serializable
{
    private static final long serialVersionUID = 1L;

    MHPageItem page;
    String status;

    Single<MHPageData> mapInstance()
    {
        // Comparing from the literal makes a null status fail with IOException instead of
        // throwing.
        if("ok".equals(status))
            return Single.just(this);
        else
            return Single.error(new IOException("There was a problem fetching items"));
    }
}
