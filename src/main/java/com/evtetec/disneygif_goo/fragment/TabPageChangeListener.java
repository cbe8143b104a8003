/*
 * Extends TabLayout's page listener so that selecting a page also retitles the action bar, empties
 * the fragment back stack, swaps tab icons and loads the new tab through the adapter.
 */
package com.evtetec.disneygif_goo.fragment;

import android.support.design.widget.TabLayout;

import com.evtetec.disneygif_goo.R;
import com.evtetec.disneygif_goo.view.FontView;

class TabPageChangeListener extends TabLayout.TabLayoutOnPageChangeListener {
    final CollectionPagerAdapter pager;
    final android.support.v7.app.AppCompatActivity activity;
    final TabLayout tabLayout;

    TabPageChangeListener(CollectionPagerAdapter pager, TabLayout tabLayout, android.support.v7.app.AppCompatActivity activity, TabLayout layout) {
        super(tabLayout);
        this.pager = pager;
        this.activity = activity;
        this.tabLayout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        // The title is set only when a support action bar exists, and its custom view must contain
        // a FontView with the action_bar_title id.
        if (activity.getSupportActionBar() != null)
            ((FontView) activity.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title)).setText(pager.getPageTitle(position));

        // Pops once for each existing back stack entry, so the newly selected tab shows its root
        // fragment.
        for (int i = activity.getSupportFragmentManager().getBackStackEntryCount(); i > 0; --i) { //pop everything
            activity.getSupportFragmentManager().popBackStack();
        }

        // currentPosition still holds the previous tab here. For example, moving from 0 to 2 sets
        // star_yellow on tab 0 and then face_green on tab 2.
        TabLayout.Tab t = tabLayout.getTabAt(pager.currentPosition);
        if (t!=null)
            t.setIcon(pager.getUnselectedIcon(pager.currentPosition));

        t = tabLayout.getTabAt(position);
        if (t!=null)
            t.setIcon(pager.getSelectedIcon(position));

        pager.notifyTabChanged(position);

        // This update comes last so the icon swap above can read the old position.
        pager.currentPosition = position;
    }
}
