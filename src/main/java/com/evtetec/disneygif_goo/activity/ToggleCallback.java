/*
 * One-method callback that receives a checked state as a boolean.
 */
package com.evtetec.disneygif_goo.activity;

public interface ToggleCallback {

    public void onStateChanged(final boolean isChecked);
}
