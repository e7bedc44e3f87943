/*
 * Paged meeting list on XrecycleviewActivity. loadData fetches one page on a background thread and
 * hands the text to parseMessages on the UI thread. parseMessages merges the rows into
 * mOrganLifes, the same list the adapter was built with, and refreshes. Tapping a row starts
 * loadDetail, which fetches the meeting by id and shows its name, date, place and content in a
 * dialog. Both background tasks carry ids so onDestroy can cancel them.
 */
package cn.brilelix.partybuild.activity.organlife;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLife;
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
 * 组织生活：会议列表，点击查看会议详情
 */
@EActivity(R.layout.activity_xrecycleview)
public class OrganLifeActivity extends XrecycleviewActivity {
    @Extra
    protected String _title;

    /**
     * Shared with the adapter created in setBaAdapter. It is changed in place, with clear and
     * addAll, so the adapter keeps seeing the current rows.
     */
    protected List<OrganLife> mOrganLifes = new ArrayList<>();

    @Override
    protected void setUpViews() {
        // The title is set before the base setup runs.
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new OrganLifeAdapter(this, mOrganLifes);
    }

    /**
     * The task id is what onDestroy passes to BackgroundExecutor.cancelAll.
     */
    @Background(id = "OrganLifeActivity_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap(Constants.getMobilePage, getRetrofit(), params);
        // The literal "interrupted" makes the task stop without touching the UI, unlike an empty
        // reply, which goes through loadError.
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
    protected void parseMessages(String servData) {
        List<OrganLife> rows = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // The status is compared as text: a reply with status 1 gives "1" and is parsed, while
            // status 0 or a missing status reads 0 and only shows desc as a toast.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // The page count from the reply lets the pager know how many pages exist
                    // before the next page is requested.
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    // The inner "data" array is read back as JSON text with optString and parsed
                    // by Gson into OrganLife objects.
                    rows.addAll(new Gson().<List<OrganLife>>fromJson(data.optString("data"), new TypeToken<List<OrganLife>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            // On a parse error the rows stay empty, but the steps below still run and refresh the
            // view.
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list and later pages append to it. For example, pageIndex 0 with 10
        // rows gives 10 rows, and pageIndex 1 with 10 more gives 20.
        if (mPageManager.getPageIndex() == 0) {
            mOrganLifes.clear();
        }
        mOrganLifes.addAll(rows);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // The adapter hands back the clicked OrganLife, and only its id is needed for the detail
        // request.
        loadDetail(((OrganLife) object).getId());
    }

    @Background(id = "OrganLifeActivity_loadDetail")
    protected void loadDetail(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        String servData = NetHelper.getByFieldMap(Constants.getMobilePage2, getRetrofit(), params);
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
    protected void showDetail(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            JSONObject data = jsonObject.optJSONObject("data");
            // A failure status or a missing data object both end in a toast of desc, and no dialog
            // is shown.
            if ("0".equals("" + jsonObject.optInt("status")) || data == null) {
                showToastInUI(jsonObject.optString("desc"));
                return;
            }
            new AlertDialog.Builder(this).setTitle(data.optString("meetingName"))
                    .setMessage("时间：" + data.optString("meetingDate") + "\n地点：" + data.optString("meetingAddress")
                            + "\n\n" + data.optString("meetingContent"))
                    .setPositiveButton("确定", null)
                    .show();
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Passing true lets either pending request be interrupted, so no later UI callback runs on
        // the destroyed screen.
        BackgroundExecutor.cancelAll("OrganLifeActivity_loadData", true);
        BackgroundExecutor.cancelAll("OrganLifeActivity_loadDetail", true);
        super.onDestroy();
    }
}
