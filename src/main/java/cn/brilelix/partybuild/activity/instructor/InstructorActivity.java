/*
 * Lists party guidance records page by page and shows one record's detail in a dialog when it is
 * tapped. loadData fetches a page in the background and parseMessages fills mPartyGuides on the UI
 * thread, clearing it first on page 0. A tap runs loadDetail, which fetches the record by id in
 * the background and hands the reply to showDetail on the UI thread. onDestroy cancels both
 * background tasks by their ids.
 */
package cn.brilelix.partybuild.activity.instructor;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.instructor.PartyGuideAdapter;
import cn.brilelix.partybuild.data.instructor.PartyGuide;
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
 * 党建指导员：指导记录，点击查看详情
 */
@EActivity(R.layout.activity_xrecycleview)
public class InstructorActivity extends XrecycleviewActivity {
    @Extra
    String _title;

    List<PartyGuide> mPartyGuides = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new PartyGuideAdapter(this, mPartyGuides);
    }

    @Background(id = "InstructorActivity_loadData")
    @Override
    protected void loadData() {
        // Paging fields come from the page manager at call time, so a load reflects the index it
        // was started with.
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap(Constants.getPartyGuidePage, getRetrofit(), params);
        // "interrupted" returns quietly; an empty reply calls loadError and nothing is parsed.
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        List<PartyGuide> rows = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 for a missing or non-numeric status, which counts as failure.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                // A missing or non-object data adds no rows but the page still refreshes.
                if (data != null) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    rows.addAll(new Gson().<List<PartyGuide>>fromJson(data.optString("data"), new TypeToken<List<PartyGuide>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A failed first page empties the list; later failed pages keep earlier rows.
        if (mPageManager.getPageIndex() == 0) {
            mPartyGuides.clear();
        }
        mPartyGuides.addAll(rows);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // A tap fetches the record's detail by id instead of opening a web page.
        loadDetail(((PartyGuide) object).getId());
    }

    @Background(id = "InstructorActivity_loadDetail")
    void loadDetail(long id) {
        // The id is appended directly to the detail path, for example id 15 gives
        // Constants.partyGuideDetail + "15".
        String servData = NetHelper.getNoField(Constants.partyGuideDetail + id, getRetrofit());
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        showDetail(servData);
    }

    @UiThread
    void showDetail(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            JSONObject data = jsonObject.optJSONObject("data");
            // Both a failed status and a missing data object toast desc and stop before any dialog
            // is built.
            if ("0".equals("" + jsonObject.optInt("status")) || data == null) {
                showToastInUI(jsonObject.optString("desc"));
                return;
            }
            // The message puts the guide name and date, separated by two spaces, above a blank
            // line and then the content.
            new AlertDialog.Builder(this).setTitle(data.optString("title"))
                    .setMessage("指导员：" + data.optString("guideName") + "  " + data.optString("createDate")
                            + "\n\n" + data.optString("content"))
                    .setPositiveButton("确定", null)
                    .show();
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Both ids are cancelled, covering the list load and any detail load still pending.
        BackgroundExecutor.cancelAll("InstructorActivity_loadData", true);
        BackgroundExecutor.cancelAll("InstructorActivity_loadDetail", true);
        super.onDestroy();
    }
}
