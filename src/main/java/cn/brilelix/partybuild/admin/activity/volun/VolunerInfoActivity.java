/*
 * Shows one volunteer application. Once the views are bound, it fetches the record by volId on a
 * background thread, then parses the JSON reply on the UI thread and fills six labelled text
 * fields. The background task is registered under the id "loadData" so that onDestroy can cancel
 * it. loadData passes its reply to parseMessages only when the reply is neither "interrupted" nor
 * empty.
 */
package cn.brilelix.partybuild.admin.activity.volun;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.admin.data.SysVoluner;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

// 志愿者申请详情
@EActivity(R.layout.activity_voluner_info)
public class VolunerInfoActivity extends ToolBarBaseActivity {
    /**
     * Comes in as an intent extra; if the extra is missing it stays 0, and 0 is still sent as the
     * query value.
     */
    @Extra
    long volId;
    @ViewById
    TextView name;
    @ViewById
    TextView branch;
    @ViewById
    TextView phone;
    @ViewById
    TextView time;
    @ViewById
    TextView spe;
    @ViewById
    TextView state;

    @AfterViews
    void setViews() {
        setBarTitle("志愿者详情", Gravity.CENTER);
        loadData();
    }

    /**
     * Runs off the UI thread; the id ties it to the cancelAll call in onDestroy.
     */
    @Background(id = "loadData")
    void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("volId", volId);
        String servData = NetHelper.getByFieldMap(Constants.getVolunteerInfo, getRetrofit(), params);
        // A reply of "interrupted" ends the task silently, with no error shown and no parse.
        if ("interrupted".equals(servData)) {
            return;
        }
        // A null or empty reply goes to loadError instead of the parser.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject object = new JSONObject(servData);
            // optInt yields 0 when status is absent or not a number, so such replies also count as
            // a failure and show desc as a toast.
            if ("0".equals(object.optInt("status") + "")) {
                showToastInUI(object.optString("desc"));
                return;
            }
            SysVoluner v = new Gson().fromJson(object.optString("data"), SysVoluner.class);
            name.setText("姓名：" + v.getPersonName());
            branch.setText("所在组织：" + v.getOrganName());
            phone.setText("联系电话：" + v.getPhone());
            time.setText("申请时间：" + v.getApplyDate());
            spe.setText("服务特长：" + v.getVolServiceSpeName());
            // 1 shows 通过, 2 shows 不通过, and every other value, including 0, shows 待审核.
            state.setText("审核状态：" + (v.getIsApprove() == 1 ? "通过" : v.getIsApprove() == 2 ? "不通过" : "待审核"));
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels with interruption before super.onDestroy, so a running request is interrupted
        // before the activity is torn down.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
