/*
 * GifItemData variant built directly from an id, title, URL and sponsored flag, always with a null
 * path.
 */
package com.evtetec.disneygif_goo.service;

import java.net.URL;

public class SharedGifItemData extends GifItemData {

    public SharedGifItemData(String id, String title, URL url, boolean sponsored) {
        super(id, title, null, url, true, false, sponsored);
    }

}
