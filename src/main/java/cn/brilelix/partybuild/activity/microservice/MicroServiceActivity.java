/*
 * Tab screen with three fixed tabs over one pager adapter: a service-activity list and two ranking
 * lists. Both rankings query Constants.getServiceRanking; the count ranking uses the fragment's
 * default query type and the duration ranking passes queryType "time". Each ranking gets a unit
 * label for its values.
 */
package cn.brilelix.partybuild.activity.microservice;

import android.support.design.widget.TabLayout;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.microservice.MicroServiceFragment_;
import cn.brilelix.partybuild.fragment.microservice.ServiceSortFragment_;
import cn.brilelix.partybuild.net.Constants;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 微服务：服务活动、服务次数排行、服务时长排行
 */
@EActivity(R.layout.activity_tab_layout)
public class MicroServiceActivity extends BaseTabActivity {
    @Extra
    String _title;

    @Override
    protected void setUpViews() {
        // The base setup runs first; the lines below use tabLayout and mTabPageAdapter from the
        // base class.
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabPageAdapter.addFragment(MicroServiceFragment_.builder().build(), "服务活动");
        // No queryType is set here, so this tab uses the fragment's default and differs from the
        // next tab only by that value and its unit label.
        mTabPageAdapter.addFragment(ServiceSortFragment_.builder().url(Constants.getServiceRanking).showType("次").build(), "次数排行");
        mTabPageAdapter.addFragment(ServiceSortFragment_.builder().url(Constants.getServiceRanking).queryType("time").showType("小时").build(), "时长排行");
        // Called once after all three fragments are added, so the pager builds its tabs from the
        // full list.
        mTabPageAdapter.notifyDataSetChanged();
    }
}
