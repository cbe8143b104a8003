package com.evtetec.disneygif_goo.assetlist;

import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.view.FontView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is the data adapter for the ViewPager of the Dashboard.
 */
public class DashboardPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Static, so refreshCachedFragment reaches it; a new adapter empties it, so the fragments of an
     * earlier activity are not reused. It is keyed by tab position, and the capacity of 5 matches
     * the five tabs.
     */
    static ConcurrentHashMap<Integer, BillingFragment> fragmentCache = new ConcurrentHashMap<>(5);

    private Resources resources;

    private int currentPage;

    /**
     * Does nothing if the tab has not been built yet or holds something other than an
     * AssetViewListFragment.
     */
    static public void refreshCachedFragment(int position) {
        BillingFragment fragment = fragmentCache.get(position);
        if (fragment != null && fragment instanceof AssetViewListFragment) {
            ((AssetViewListFragment) fragment).requestReload();
        }
    }

    public static DashboardPagerAdapter create(android.support.v7.app.AppCompatActivity activity) {
        return new DashboardPagerAdapter(activity);
    }

    private DashboardPagerAdapter(android.support.v7.app.AppCompatActivity activity) {
        super(activity.getSupportFragmentManager());
        this.resources = activity.getResources();
        fragmentCache.clear();
    }

    public void refreshCurrentFragment() {
        getCurrentFragment().trackPageView();
    }

    /**
     * getItem creates and caches the fragment when it is missing, so this never returns null for a
     * valid page.
     */
    public BillingFragment getCurrentFragment() {
        return (BillingFragment) getItem(currentPage);
    }

    private void refreshFragment(int position) {
        ((BillingFragment) getItem(position)).trackPageView();
    }

    /**
     * The three arrays are indexed by tab position and must share order and length. getCount takes the
     * page count from tabTitles, so a new tab also needs icons here and a case in getItem.
     */
    private int[] tabTitles = {
            R.string.dashboard_tab_title_featured,
            R.string.dashboard_tab_title_recents,
            R.string.dashboard_tab_title_emotions,
            R.string.dashboard_tab_title_explore,
            R.string.dashboard_tab_title_premium
    };

    private int[] unselectedIcons = {
            R.drawable.star_green,
            R.drawable.clock_green,
            R.drawable.face_green,
            R.drawable.navigate_green,
            R.drawable.premium_green
    };

    private int[] selectedIcons = {
            R.drawable.star_yellow,
            R.drawable.clock_yellow,
            R.drawable.face_yellow,
            R.drawable.navigate_yellow,
            R.drawable.premium_yellow
    };

    public int getUnselectedIcon(int position) {
        return unselectedIcons[position];
    }

    public int getSelectedIcon(int position) {
        return selectedIcons[position];
    }

    public TabLayout.TabLayoutOnPageChangeListener createPageChangeListener(final android.support.v7.app.AppCompatActivity activity, final TabLayout tabLayout) {

        return new TabLayout.TabLayoutOnPageChangeListener(tabLayout) {
            @Override
            public void onPageSelected(int position) {
                // update the action bar title
                if (activity.getSupportActionBar() != null) {
                    FontView appTitle = (FontView) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
                    appTitle.setText(DashboardPagerAdapter.this.getPageTitle(position));
                }

                // make sure previous item detail fragments on other tabs are removed
                int backStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();
                // Pops once for each entry counted before the loop, emptying the back stack left
                // by the previous tab.
                while (backStackCount > 0) {
                    activity.getSupportFragmentManager().popBackStack();
                    backStackCount--;
                }

                // currentPage still holds the previous tab here; it is updated only at the end, so
                // the icon swap must come before that assignment.
                TabLayout.Tab previousTab = tabLayout.getTabAt(currentPage);
                if (previousTab != null) {
                    previousTab.setIcon(getUnselectedIcon(currentPage));
                }
                TabLayout.Tab newTabSelected = tabLayout.getTabAt(position);
                if (newTabSelected != null) {
                    newTabSelected.setIcon(getSelectedIcon(position));
                }

                refreshFragment(position);
                currentPage = position;
            }
        };

    }

    /**
     * Requires the current page to be in the cache already; a missing entry throws
     * NullPointerException.
     */
    public BillingFragment forwardActivityResult(int requestCode, int resultCode, Intent data) {
        return fragmentCache.get(currentPage).getTopFragment().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Fragment getItem(int position) {
        BillingFragment fragment = fragmentCache.get(position);
        // Each position is built once and then served from the cache.
        if (fragment == null) {
            if (position == 1) {
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.RECENT);
            } else if (position == 2) {
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.EMOTIONS);
            } else if (position == 3) {
                // Each call makes a new fragment; caching here is what keeps it to one per
                // position.
                fragment = ExploreFragment.newInstance();
            } else if (position == 4) {
                fragment = PremiumGifFragment.newInstance();
            } else {
                // featured tab
                fragment = AssetViewListFragment.newInstanceForTab(AssetViewListFragment.DashboardTab.FEATURED);
            }
            fragmentCache.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(tabTitles[position]);
    }
}
