/*
 * Lists the online exams a page at a time and opens each one in the web view. Which page opens
 * depends on the exam's status. The background loadData fetches a page, and parseMessages on the
 * UI thread adds the parsed TestingCentre items to mList, clearing it first on page 0. onDestroy
 * cancels a pending load through the same task id that loadData carries.
 */
package cn.brilelix.partybuild.activity.education;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.TestingCentreAdapter;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线考试: the exams with the member's state; a row opens the exam, or its result once taken.
 */
@EActivity(R.layout.activity_xrecycleview)
public class TestingCentreActivity extends XrecycleviewActivity {

    /**
     * Keeps this default when the caller passes no _title extra.
     */
    @Extra
    String _title = "在线考试";

    List<TestingCentre> mList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new TestingCentreAdapter(this, mList, null);
    }

    @Background(id = "TestingCentreActivity_loadData")
    @Override
    protected void loadData() {
        // Same paging request as the other education lists, with page size and index taken from
        // the page manager at call time.
        String servData = NetHelper.getNoFieldPages(Constants.getPage, getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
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
        List<TestingCentre> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(servData);
            // optInt gives 0 for a missing or non-numeric status, so such replies are shown as
            // failures with their desc.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                JSONObject data = jo.getJSONObject("data");
                // The page count comes from data.pageCount; a missing value reads as 0.
                mPageManager.setPageCount(data.optInt("pageCount"));
                list.addAll(new Gson().<List<TestingCentre>>fromJson(data.optString("data"),
                        new TypeToken<List<TestingCentre>>() {
                        }.getType()));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A failed first page still clears the list; a failed later page keeps what was loaded.
        if (mPageManager.getPageIndex() == 0) {
            mList.clear();
        }
        mList.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        TestingCentre testingCentre = (TestingCentre) object;
        // Status 1 or 2 counts as taken, so the result page opens. Any other value, for example 0,
        // opens the exam itself.
        boolean taken = testingCentre.getStatus() == 1 || testingCentre.getStatus() == 2;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", testingCentre.getName());
        map.put("_url", taken ? testingCentre.getResultUrl() : testingCentre.getExamUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("TestingCentreActivity_loadData", true);
        super.onDestroy();
    }
}
