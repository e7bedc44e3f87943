/*
 * Shows reception records in tabs, one per year from four years back to the current year.
 * setUpViews styles the tab bar and starts loadData in the background, which fills the year list
 * and then calls refreshView on the UI thread. refreshView rebuilds one fragment per year, passed
 * its year as the "year" argument, and selects the current year's tab.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseTabActivity;
import cn.brilelix.partybuild.fragment.roomreception.RoomReceptionFragment;
import cn.brilelix.partybuild.fragment.roomreception.RoomReceptionFragment_;
import cn.brilelix.partybuild.util.MSaveList;

import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;

/**
 * 接待记录
 * <p> 按年份分标签页展示
 */
@EActivity(R.layout.activity_tab_layout)
public class RoomReceptionActivity extends BaseTabActivity {
    @Extra
    String _title;
    @Extra
    String _queryType;
    @Extra
    long _unitId;
    @Extra
    long _ckUserId;
    @Extra
    long _deptId;

    List<Integer> years = new MSaveList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle(_title, Gravity.CENTER);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEcecec));
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.color999), ContextCompat.getColor(this, R.color.colorRed));
        loadData();
        setTabFragment();
    }

    @Background(id = "loadData")
    void loadData() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // The loop runs from four years back up to the current year inclusive, so five entries.
        // For current year Y it adds Y-4, Y-3, Y-2, Y-1 and Y in that order, so the current year
        // is the last tab.
        for (int i = currentYear - 4; i < currentYear + 1; i++) {
            years.add(i);
        }
        refreshView();
    }


    private void setTabFragment() {
        if (mTabPageAdapter != null) {
            // An empty year list leaves the adapter's existing fragments in place instead of
            // clearing them.
            if (years.size() > 0) {
                mTabPageAdapter.clear();
            }
            for (int y : years) {
                RoomReceptionFragment fm = new RoomReceptionFragment_();
                Bundle bundle = new Bundle();
                bundle.putInt("year", y);
                fm.setArguments(bundle);
                mTabPageAdapter.addFragment(fm, y + "");

            }
            mTabPageAdapter.notifyDataSetChanged();
        }
    }

    @UiThread
    protected void refreshView() {
        setTabFragment();
        setSelectTabIndex(getIndexCurrentYear());
    }

    private int getIndexCurrentYear() {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // This gives index 4 once the five years are loaded; indexOf returns -1 if the year is
        // absent and the first match if it appears twice.
        return years.indexOf(currentYear);
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    protected void onDestroy() {
        // The id matches the one on loadData, so a year task still queued or running is cancelled,
        // with interruption allowed, before teardown.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
