/*
 * Callback interface that receives a single boolean value on each change.
 */
package com.evtetec.disneygif_goo.activity;

public interface BooleanCallback {
    void onChanged(boolean value);
}
