package com.evtetec.disneygif_goo.service.matterhorn;

import java.io.Serializable;

/**
 * Serializable data holder for a Matterhorn stack item asset
 */
class MHStackItemAsset implements Serializable
{
    /**
     * Keep this fixed so already serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    String  base;
}
