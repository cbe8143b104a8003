package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.IOException;
import java.io.Serializable;

import rx.e_2;

/**
 * Serializable data holder for a Matterhorn page response
 */
class MHPageData implements Serializable
{
    private static final long serialVersionUID = 1L;

    MHPageItem page;
    String status;

    e_2<MHPageData> mapInstance()
    {
        // Only an exact, case-sensitive "ok" takes the first branch; a null or any other status
        // yields the IOException.
        if("ok".equals(status))
            return e_2.a(this);
        else
            return e_2.a(new IOException("There was a problem fetching items"));
    }
}
