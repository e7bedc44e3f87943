package cn.brilelix.partybuild.commoninterface;

import android.support.v4.view.ViewPager;

/**
 * Empty versions of all three ViewPager page-change callbacks, so a subclass can override only the
 * ones it needs.
 */
public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
