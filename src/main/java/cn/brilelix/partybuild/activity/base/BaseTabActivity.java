/*
 * setUpViews runs after view injection. It creates the adapter, attaches it to the pager and ties
 * the TabLayout to the pager. The subclass then adds fragments to mTabPageAdapter and notifies it,
 * and the TabLayout rebuilds its tabs from getPageTitle. The three empty tab callbacks are hooks
 * for subclasses to override.
 */
package cn.brilelix.partybuild.activity.base;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Toolbar screen with tabs over a pager of fragments. The subclass fills mTabPageAdapter.
 */
@EActivity
public abstract class BaseTabActivity extends ToolBarBaseActivity implements TabLayout.OnTabSelectedListener {
    @ViewById
    protected TabLayout tabLayout;
    @ViewById
    protected ViewPager viewPager;
    @ViewById
    protected View segmentation;
    @ViewById
    protected ImageView rightImage;

    /**
     * Null until setUpViews runs.
     */
    protected TabPageAdapter mTabPageAdapter;

    @AfterViews
    protected void setUpViews() {
        mTabPageAdapter = new TabPageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mTabPageAdapter);
        // Tab titles come from getPageTitle, and the tabs are rebuilt when the adapter notifies.
        tabLayout.setupWithViewPager(viewPager);
        // Registered here so a subclass only needs to override onTabSelected.
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * An index outside the tabs (e.g. -1) is ignored.
     */
    protected void setSelectTabIndex(int index) {
        // Checked against the current count, so call this after the fragments are added and
        // notified. For example, with 3 tabs an index of 3 is ignored.
        if (index < 0 || index >= mTabPageAdapter.getCount())
            return;
        viewPager.setCurrentItem(index);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Fragments and titles added by the subclass. Every notify rebuilds all pages, so clear and
     * re-add gives fresh fragments.
     */
    public static class TabPageAdapter extends FragmentStatePagerAdapter {
        /**
         * These are parallel lists, and addFragment keeps them the same length.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabPageAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * The caller must notify the adapter afterwards, or the pager keeps the old count.
         */
        public void clear() {
            fragments.clear();
            titles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }
}
