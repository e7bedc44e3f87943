/*
 * Opens the admin volunteer-service screen: it sets the toolbar title from an intent extra and
 * puts a review list fragment, asking only for pending applications, into the shared container.
 */
package cn.brilelix.partybuild.admin.activity.volun;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.admin.fragment.volun.VolunerCheckFragment_;
import cn.brilelix.partybuild.net.Constants;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

// 管理端志愿服务：待审核的志愿者申请
@EActivity(R.layout.activity_fragment_container)
public class SysVolunServActivity extends ToolBarBaseActivity {
    /**
     * Shown centred in the toolbar; the caller supplies it as an intent extra.
     */
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        // Uses the same url and isApprove=0 query as the admin centre's volunteer review tab.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.centerContent, VolunerCheckFragment_.builder()._url(Constants.getVolunteerPage + "?isApprove=0").build())
                .commit();
    }
}
