package cn.brilelix.partybuild.activity.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Screen with the app toolbar: a centred title view, a right-hand action text and a back arrow.
 */
@EActivity
public abstract class ToolBarBaseActivity extends BaseThemeActivity {
    @ViewById
    protected Toolbar toolbar;
    @ViewById
    protected TextView barTitle;
    @ViewById
    protected TextView rightText;

    /**
     * The toolbar becomes the action bar (options menus attach to it) without its own title; the
     * navigation arrow acts as back.
     */
    @AfterViews
    protected void setToolbar() {
        if (toolbar == null)
            return;
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Callers always pass Gravity.CENTER.
     */
    protected void setBarTitle(String title, int gravity) {
        if (barTitle == null)
            return;
        barTitle.setText(title);
        barTitle.setGravity(gravity);
    }

    /**
     * An empty text hides the action.
     */
    protected void setRightText(String text) {
        if (rightText == null)
            return;
        rightText.setText(text);
        rightText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
