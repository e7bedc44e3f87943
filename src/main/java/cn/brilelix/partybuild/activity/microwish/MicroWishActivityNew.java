/*
 * Tab screen with four fixed tabs. The first three are the same wish-list fragment told apart only
 * by queryType (none, "my", "claim"), and the fourth is a ranking fragment. The bar title comes
 * from the _title extra.
 */
package cn.brilelix.partybuild.activity.microwish;

import android.support.design.widget.TabLayout;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.microwish.MicroWishFragment_;
import cn.brilelix.partybuild.fragment.microwish.WishSortFragment_;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 微心愿：全部心愿、我的心愿、已认领、排行榜
 */
@EActivity(R.layout.activity_tab_layout)
public class MicroWishActivityNew extends BaseTabActivity {
    @Extra
    String _title;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Without queryType the fragment uses its default query, which this screen labels as all
        // wishes.
        mTabPageAdapter.addFragment(MicroWishFragment_.builder().build(), "全部心愿");
        mTabPageAdapter.addFragment(MicroWishFragment_.builder().queryType("my").build(), "我的心愿");
        mTabPageAdapter.addFragment(MicroWishFragment_.builder().queryType("claim").build(), "已认领");
        mTabPageAdapter.addFragment(WishSortFragment_.builder().build(), "排行榜");
        // Notified once after all tabs are added so the pager shows the four pages.
        mTabPageAdapter.notifyDataSetChanged();
    }
}
