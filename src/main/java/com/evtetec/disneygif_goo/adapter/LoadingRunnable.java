/*
 * Carries a holder and a visibility flag to the UI thread. There, run applies the flag through
 * setLoadingVisible, which builds the spinner the first time it is needed.
 */
package com.evtetec.disneygif_goo.adapter;

final class LoadingRunnable implements Runnable {
    private final BaseViewHolder holder;
    private final boolean visible;

    private LoadingRunnable(BaseViewHolder holder, boolean visible) {
        this.holder = holder;
        this.visible = visible;
    }

    public static Runnable create(BaseViewHolder holder, boolean visible) {
        return new LoadingRunnable(holder, visible);
    }

    @Override
    public void run() {
        this.holder.setLoadingVisible(this.visible);
    }
}
