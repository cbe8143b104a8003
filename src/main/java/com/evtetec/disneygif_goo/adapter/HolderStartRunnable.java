/*
 * Defers ListLoadCallback.startViewHolder into a Runnable so it can be handed to anything that
 * runs Runnables later. The callback and both holders are fixed at creation, and the call happens
 * only when run is invoked.
 */
package com.evtetec.disneygif_goo.adapter;

/*pacakage*/ final class HolderStartRunnable implements Runnable
{
    private final BaseViewHolder holder;
    private final BaseViewHolder otherHolder;
    private final ListLoadCallback loader;

    /**
     * The loader comes first here and in the constructor, then the holder and otherHolder, which
     * are passed on unchanged.
     */
    public static Runnable create(final ListLoadCallback loader, final BaseViewHolder holder, final BaseViewHolder otherHolder)
    {
        return new HolderStartRunnable(loader, holder, otherHolder);
    }

    private HolderStartRunnable(final ListLoadCallback loader, final BaseViewHolder holder, final BaseViewHolder otherHolder)
    {
        this.loader = loader;
        this.holder = holder;
        this.otherHolder = otherHolder;
    }

    @Override public void run()
    {
        // Uses the holders captured at create, not whatever the views hold at run time, so a late
        // run still starts that original pair.
        loader.startViewHolder(holder, otherHolder);
    }
}
