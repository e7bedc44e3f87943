/*
 * Adds nothing to BaseActivity; ToolBarBaseActivity extends it.
 */
package cn.brilelix.partybuild.activity.base;

import org.androidannotations.annotations.EActivity;

@EActivity
public abstract class BaseThemeActivity extends BaseActivity {
}
