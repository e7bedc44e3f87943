/*
 * Marks a micro wish as finished. submit checks the typed text, shows a progress dialog and calls
 * subData. subData runs on a background thread and posts wishId, wishStatus Finish and the text to
 * the update endpoint. handleData then runs on the UI thread, closes the dialog, and either shows
 * the server's desc or reports success and closes the screen. onDestroy cancels the background
 * post by its id.
 */
package cn.brilelix.partybuild.activity.voluntaryservice.wish;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完成心愿：填写完成情况后提交，心愿状态改为已完成
 */
@EActivity(R.layout.activity_finish_wish)
public class FinishWishActivity extends ToolBarBaseActivity {
    @Extra
    long wishId;
    @ViewById
    EditText content;

    @AfterViews
    void setViews() {
        setBarTitle("完成心愿", Gravity.CENTER);
    }

    @Click(R.id.submit)
    void submit() {
        String finishContent = content.getText().toString().trim();
        // The text is trimmed first, so input made only of spaces is rejected here and no request
        // is sent.
        if (TextUtils.isEmpty(finishContent)) {
            showToastInUI("请填写完成情况");
            return;
        }
        showProgressDialog(R.string.please_wait, R.string.submiting);
        subData(finishContent);
    }

    @Background(id = "FinishWishActivity_subData")
    void subData(String finishContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("wishId", wishId);
        // MicroWishAdapter shows this exact value as 已完成.
        params.put("wishStatus", "Finish");
        params.put("finishContent", finishContent);
        String servData = NetHelper.postByFieldMap(Constants.updateMicroWish, getRetrofit(), params);
        // On the string "interrupted" the method returns without calling handleData.
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        handleData(servData);
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A missing status reads as 0 through optInt and is treated like a failure: the desc
            // is shown and the screen stays open for another try.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                showToastInUI("提交成功");
                finish();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("FinishWishActivity_subData", true);
        super.onDestroy();
    }
}
