/*
 * Shows a centred title and the help dashboard fragment, built for the current calendar year.
 */
package cn.brilelix.partybuild.activity.help;

import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.help.HelpFragment_;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * 结对帮扶: this year's dashboard.
 */
@EActivity(R.layout.activity_visit_contact)
public class HelpActivity extends ToolBarBaseActivity {
    @Extra
    String _title;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        // The year is read from Calendar when the views are set up and passed to the fragment
        // through its builder.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, HelpFragment_.builder().year(Calendar.getInstance().get(Calendar.YEAR)).build())
                .commit();
    }
}
