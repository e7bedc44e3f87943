/*
 * Reuses the contact picker with its type set to "help".
 */
package cn.brilelix.partybuild.activity.help;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.visitcontact.ContactActivity;

import org.androidannotations.annotations.EActivity;

/**
 * 选择帮扶对象: the contact picker for help objects.
 */
@EActivity(R.layout.activity_xrecycleview)
public class HelporActivity extends ContactActivity {

    @Override
    protected void setUpViews() {
        // Assigned before super.setUpViews, so the parent's setup already reads "help".
        type = "help";
        super.setUpViews();
    }
}
