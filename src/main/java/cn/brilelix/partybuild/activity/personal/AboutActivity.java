/*
 * After the views are bound, sets the bar title, the about text from a string resource and the
 * installed version name read from PackageManager. The class is abstract, and the
 * AndroidAnnotations-generated subclass is what runs.
 */
package cn.brilelix.partybuild.activity.personal;

import android.content.pm.PackageManager;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.util.Loger;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about)
public abstract class AboutActivity extends ToolBarBaseActivity {

    @ViewById
    TextView info;
    @ViewById
    TextView version;

    /**
     * Runs after view injection, so info and version are bound when they are written to.
     */
    @AfterViews
    void setView() {
        setBarTitle("关于", Gravity.CENTER);
        info.setText(R.string.about_info);
        try {
            // Looks up the app's own package. If the lookup throws NameNotFoundException, the
            // error is only logged and the version view keeps its layout text.
            version.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Loger.e(e.getMessage());
        }
    }
}
