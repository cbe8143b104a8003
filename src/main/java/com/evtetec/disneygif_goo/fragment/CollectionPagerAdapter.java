/*
 * Feeds the five dashboard tabs to a ViewPager. Titles and the selected and unselected icons come
 * from parallel arrays indexed by tab position. Each tab's fragment is built on its first request
 * and cached in a static map that every adapter shares. TabPageChangeListener, created here, calls
 * notifyTabChanged and then records currentPosition. refreshCurrent, currentFragment and
 * handleActivityResult read that position, and the static setTabSelected lets callers without an
 * adapter reference refresh a cached list tab.
 */
package com.evtetec.disneygif_goo.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.evtetec.disneygif_goo.R;

import java.util.concurrent.ConcurrentHashMap;

public class CollectionPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Static, so setTabSelected reaches it; a new adapter empties it, so the tab fragments of an
     * earlier activity are not reused. Keyed by tab position and sized for the five tabs.
     */
    static ConcurrentHashMap<Integer, BillingFragment> tabFragments = new ConcurrentHashMap<Integer, BillingFragment>(5);

    /**
     * The three arrays must keep the same order and length, because getCount takes the title count
     * and the icon getters index the other two arrays with the same position.
     */
    private int[] tabTitles = new int[]{R.string.dashboard_tab_title_featured, R.string.dashboard_tab_title_recents, R.string.dashboard_tab_title_emotions,
            R.string.dashboard_tab_title_explore, R.string.dashboard_tab_title_premium};
    private int[] tabIconsSelected = new int[]{R.drawable.star_green, R.drawable.clock_green,
            R.drawable.face_green, R.drawable.navigate_green, R.drawable.premium_green};
    private int[] tabIconsUnselected = new int[]{R.drawable.star_yellow, R.drawable.clock_yellow,
            R.drawable.face_yellow, R.drawable.navigate_yellow, R.drawable.premium_yellow};

    private Resources resources;

    /**
     * Index of the tab selected last. It starts at 0, and TabPageChangeListener sets it after the
     * new tab has been loaded.
     */
    int currentPosition;

    private CollectionPagerAdapter(android.support.v7.app.AppCompatActivity activity) {
        super(activity.getSupportFragmentManager());
        resources = activity.getResources();
        tabFragments.clear();
    }

    public static CollectionPagerAdapter create(android.support.v7.app.AppCompatActivity activity) {
        return new CollectionPagerAdapter(activity);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {

        // A cached fragment is reused, so repeated calls for one position, for example
        // currentFragment twice, return the same instance.
        BillingFragment fragment = tabFragments.get(position);

        if (fragment == null) {
            if (position == 1) {
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.RECENT);
            }
            else if (position == 2) {
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.EMOTIONS);
            }
            else if (position == 3) {
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.EXPLORE);
            }
            else if (position == 4) {
                // The premium tab at position 4 takes its fragment from
                // PremiumListFragment.processNextRequest, not from a list factory.
                fragment = PremiumListFragment.processNextRequest();
            }
            else {
                // Position 0 and any position outside 1 to 4 get the featured list.
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.FEATURED);
            }

            // Caching under the position lets later getItem, setTabSelected and
            // handleActivityResult calls find this same instance.
            tabFragments.put(position, fragment);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(tabTitles[position]);
    }

    public int getSelectedIcon(int position) {
        return tabIconsSelected[position];
    }
    public int getUnselectedIcon(int position) {
        return tabIconsUnselected[position];
    }

    /**
     * Only list tabs react. The premium tab, or a tab whose fragment has not been created yet, is
     * skipped, and the visible flag goes straight to refreshList.
     */
    public static void setTabSelected(int tabIndex, boolean visible) {
        BillingFragment baseFrag = tabFragments.get(tabIndex);
        if (baseFrag != null && (baseFrag instanceof AssetViewListFragment)) {
            AssetViewListFragment listFrag = (AssetViewListFragment) baseFrag;
            listFrag.refreshList(visible);
        }
    }

    public BillingFragment handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Delegates to the top fragment of the current tab's cached fragment and returns whatever
        // that fragment returns.
        return tabFragments.get(currentPosition).getTopFragment().handleActivityResult(requestCode, resultCode, data);
    }

    public TabLayout.TabLayoutOnPageChangeListener createPageChangeListener(
            android.support.v7.app.AppCompatActivity activity,
            TabLayout tabLayout) {
        return new TabPageChangeListener(this, tabLayout, activity, tabLayout);
    }

    public void refreshCurrent() {
        // Both this method and notifyTabChanged go through getItem, so a missing tab fragment is
        // created and cached before scheduleBillingLoad runs.
        currentFragment().scheduleBillingLoad();
    }

    final void notifyTabChanged(int position) {
        ((BillingFragment) getItem(position)).scheduleBillingLoad();
    }

    public BillingFragment currentFragment() {
        return (BillingFragment)getItem(currentPosition);
    }

}
