/*
 * Packages one view holder into a Runnable so the static AssetViewAdapter.hideAndUnbind call can
 * be queued and executed later, wherever the Runnable is run.
 */
package com.evtetec.disneygif_goo.adapter;

/*pacakage*/ final class HolderUnbindRunnable implements Runnable
{
    private final BaseViewHolder holder;

    public static Runnable create(final BaseViewHolder holder)
    {
        return new HolderUnbindRunnable(holder);
    }

    private HolderUnbindRunnable(final BaseViewHolder holder)
    {
        this.holder = holder;
    }

    /**
     * Delegates to AssetViewAdapter.hideAndUnbind with the holder captured when the runnable was
     * created.
     */
    @Override public void run()
    {
        AssetViewAdapter.hideAndUnbind(holder);
    }
}
