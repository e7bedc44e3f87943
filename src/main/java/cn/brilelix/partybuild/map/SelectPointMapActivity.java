/*
 * Lets the user type a place and returns it to the caller as the "address" extra with RESULT_OK.
 * sure() trims the text first, so "  Room 3  " comes back as "Room 3". Text made only of spaces
 * shows a toast and keeps the screen open.
 */
package cn.brilelix.partybuild.map;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择地点: no map is available, so the place is typed in and returned as the "address" extra.
 */
@EActivity(R.layout.activity_select_point_map)
public class SelectPointMapActivity extends ToolBarBaseActivity {
    @ViewById
    EditText address;

    @AfterViews
    void setViews() {
        setBarTitle("选择地点", Gravity.CENTER);
    }

    @Click
    void sure() {
        String text = address.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToastInUI("请填写地点！");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("address", text));
        finish();
    }
}
