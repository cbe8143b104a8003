/*
 * Serializable record for one entry in a stack item's data list, pairing text fields such as title
 * and share_message with an asset, a sponsored flag and msrp.
 */
package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable data holder for a Matterhorn stack item entry
 */
class MHStackItemData implements Serializable
{
    private static final long serialVersionUID = 1L;

    String  id;
    ArrayList<String>   locales;
    String  aspect_ratio;
    MHStackItemAsset    asset;
    String  product_description;
    String  promo_message;
    boolean sponsored;
    double  msrp;
    String  google_product_id;
    String  title;
    String  asset_image;
    String  content_path;
    String  type;
    String  share_message;
}
