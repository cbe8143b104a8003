package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable data holder for a Matterhorn page
 */
class MHPageItem implements Serializable
{
    /**
     * Keep this fixed; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    String  id;
    ArrayList<String> locales;
    ArrayList<MHStackItem> stack;
}
