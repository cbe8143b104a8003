/*
 * Holds one stack entry with its data list, and mapInstance turns it into a Single that errors
 * when the label is missing.
 */
package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import rx.Single;

/**
 * Serializable data holder for a Matterhorn stack item
 */
class MHStackItem implements Serializable
{
    private static final long serialVersionUID = 1L;

    String  label;
    String  typeData;
    int     count;
    int     mod;
    ArrayList<MHStackItemData> data;

    Single<MHStackItem> mapInstance()
    {
        // The null check comes first so length() is never called on null, and an empty label also
        // fails.
        if(label != null && label.length() > 0)
            return Single.just(this);
        else
            return Single.error(new IOException("There was a problem fetching the stack item"));
    }
}
