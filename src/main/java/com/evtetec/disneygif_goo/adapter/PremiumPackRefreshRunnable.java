/*
 * Runnable that calls refresh on one premium pack holder each time it runs; the holder is fixed at
 * creation.
 */
package com.evtetec.disneygif_goo.adapter;

/*pacakage*/ final class PremiumPackRefreshRunnable implements Runnable
{
    private final PremiumPackViewHolder holder;

    public static Runnable create(final PremiumPackViewHolder holder)
    {
        return new PremiumPackRefreshRunnable(holder);
    }

    private PremiumPackRefreshRunnable(final PremiumPackViewHolder holder)
    {
        this.holder = holder;
    }

    @Override public void run()
    {
        holder.refresh();
    }
}
