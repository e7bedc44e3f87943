/*
 * Shows the admin centre as three tabs over one container. Each tab selection builds a fresh list
 * fragment for that tab's query and replaces the container's content through the child fragment
 * manager.
 */
package cn.brilelix.partybuild.admin.fragment.center;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.admin.fragment.volun.VolunerCheckFragment_;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishAllFragment_;
import cn.brilelix.partybuild.admin.fragment.wish.SysMicroWishCheckFragment_;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

// 管理中心：心愿审核、全部心愿、志愿者审核
@EFragment(R.layout.fragment_admin_center)
public class AdminCenterFragment extends BaseFragment {

    public static final String TAG = AdminCenterFragment.class.getName();

    @ViewById
    TabLayout tabLayout;

    @AfterViews
    void setViews() {
        // The order of the tabs fixes the positions that showList maps: 0 is wish review, 1 is all
        // wishes, 2 is volunteer review.
        tabLayout.addTab(tabLayout.newTab().setText("心愿审核"));
        tabLayout.addTab(tabLayout.newTab().setText("全部心愿"));
        tabLayout.addTab(tabLayout.newTab().setText("志愿者审核"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showList(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Reselecting the current tab does nothing, so its list is not reloaded.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // addTab already selected the first tab before the listener was attached, so no callback
        // fires for it and the first list is loaded here.
        showList(0);
    }

    private void showList(int position) {
        Fragment fragment;
        if (position == 0) {
            // The two wish tabs share one endpoint and differ only in the isApprove value, 0 or 1.
            fragment = SysMicroWishCheckFragment_.builder()._url(Constants.getMicroWish + "?isApprove=0").build();
        } else if (position == 1) {
            fragment = SysMicroWishAllFragment_.builder()._url(Constants.getMicroWish + "?isApprove=1").build();
        } else {
            fragment = VolunerCheckFragment_.builder()._url(Constants.getVolunteerPage + "?isApprove=0").build();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.centerContent, fragment).commit();
    }
}
