/*
 * Shows a centred title from the _title extra and places the column management fragment in the
 * container.
 */
package cn.brilelix.partybuild.activity.home;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.admin.fragment.home.SysColumnFragment;
import cn.brilelix.partybuild.admin.fragment.home.SysColumnFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

// 全部栏目：管理首页栏目
@EActivity(R.layout.activity_fragment_container)
public class ColumnActivity extends ToolBarBaseActivity {
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        // Added under SysColumnFragment.TAG, so findFragmentByTag can look it up later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.centerContent, new SysColumnFragment_(), SysColumnFragment.TAG)
                .commit();
    }
}
