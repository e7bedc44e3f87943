/*
 * Makes one request to educationHome on a background thread. parseMessages then rebuilds mList on
 * the UI thread as three rows (header, tasks, exams) for EducationAdapter and calls refreshView.
 * onDestroy cancels a pending load.
 */
package cn.brilelix.partybuild.activity.education;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.my.EducationAdapter;
import cn.brilelix.partybuild.data.education.EducationContainer;
import cn.brilelix.partybuild.data.education.EducationHeader;
import cn.brilelix.partybuild.data.education.LearningTasks;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习中心: the member's study card, the learning tasks taken and the exams taken.
 */
@EActivity(R.layout.activity_xrecycleview)
public class EducationActivity extends XrecycleviewActivity {

    /**
     * Keeps this default when the intent has no "_title" extra.
     */
    @Extra
    String _title = "学习中心";

    /**
     * The adapter wraps this list, so it is cleared and refilled in place rather than replaced.
     */
    List<EducationContainer> mList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        // The generated AfterViews call reaches this override, so the title is set first and then
        // the base setup and first load run.
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new EducationAdapter(this, mList);
    }

    @Background(id = "EducationActivity_loadData")
    @Override
    protected void loadData() {
        // The page index is not sent with this request.
        String servData = NetHelper.getNoField(Constants.educationHome, getRetrofit());
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        // Cleared first, so a status-0 reply or a parse error leaves the list empty and
        // refreshView shows noData.
        mList.clear();
        try {
            JSONObject jo = new JSONObject(servData);
            // optInt gives 0 for a missing or non-numeric status, which is treated as a failure.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                // getJSONObject throws when "data" is missing, and that lands in the catch below.
                JSONObject data = jo.getJSONObject("data");
                Gson gson = new Gson();
                EducationHeader header = gson.fromJson(data.optString("header"), EducationHeader.class);
                List<LearningTasks> tasks = gson.fromJson(data.optString("learningTasks"),
                        new TypeToken<List<LearningTasks>>() {
                        }.getType());
                List<TestingCentre> exams = gson.fromJson(data.optString("exams"),
                        new TypeToken<List<TestingCentre>>() {
                        }.getType());
                // The rows always come in this order, each with only its own part set and nulls in
                // the others.
                mList.add(new EducationContainer(1, header, null, null));
                mList.add(new EducationContainer(2, null, tasks, null));
                mList.add(new EducationContainer(3, null, null, exams));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Runs after the catch as well, so the indicators always stop.
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // The true argument also interrupts a load already in progress.
        BackgroundExecutor.cancelAll("EducationActivity_loadData", true);
        super.onDestroy();
    }
}
