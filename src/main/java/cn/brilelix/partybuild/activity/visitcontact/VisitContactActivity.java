/*
 * Shows the visit-and-contact dashboard for the current calendar year. Once the views are
 * injected, it titles the toolbar from the `_title` extra and puts a VisitContactFragment into
 * R.id.container, built with the year read from the device clock.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.view.Gravity;
import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragment_;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 走访联系: this year's dashboard.
 */
@EActivity(R.layout.activity_visit_contact)
public class VisitContactActivity extends ToolBarBaseActivity {
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        // replace leaves only this one fragment in the container rather than stacking a new one on
        // an old one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, VisitContactFragment_.builder().year(Calendar.getInstance().get(Calendar.YEAR)).build())
                .commit();
    }
}
