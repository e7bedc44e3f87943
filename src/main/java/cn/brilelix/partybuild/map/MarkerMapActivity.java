/*
 * Lists the organisations marked on the party map, one page at a time. loadData runs on a
 * background thread, sends pageIndex and pageSize from mPageManager, and passes the reply to
 * parseMessages on the UI thread. parseMessages fills mMarkOrgans, the list the adapter was built
 * on, and refreshes the view. An empty reply goes to loadError, and "interrupted" is ignored, so
 * nothing runs after onDestroy cancels the task.
 */
package cn.brilelix.partybuild.map;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.partymap.MarkOrganAdapter;
import cn.brilelix.partybuild.data.partymap.MarkOrgan;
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
 * 党建地图：标注的党组织及其地址
 */
@EActivity(R.layout.activity_xrecycleview)
public class MarkerMapActivity extends XrecycleviewActivity {
    @Extra
    String _title;

    /**
     * Shared with MarkOrganAdapter, so it is only cleared and appended to, never reassigned.
     */
    List<MarkOrgan> mMarkOrgans = new ArrayList<>();

    @Override
    protected void setUpViews() {
        // The bar title comes from the _title extra of the starting intent.
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MarkOrganAdapter(this, mMarkOrgans);
    }

    @Background(id = "MarkerMapActivity_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap(Constants.getMarkOrganList, getRetrofit(), params);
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
        List<MarkOrgan> rows = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A missing or non-numeric status reads as 0 through optInt, so it is handled like an
            // explicit failure and the desc text is toasted.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    rows.addAll(new Gson().<List<MarkOrgan>>fromJson(data.optString("data"), new TypeToken<List<MarkOrgan>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A first page (index 0) replaces earlier rows, so a refresh does not duplicate them;
        // later pages append.
        if (mPageManager.getPageIndex() == 0) {
            mMarkOrgans.clear();
        }
        mMarkOrgans.addAll(rows);
        refreshView();
    }

    @Override
    protected void onDestroy() {
        // The id matches loadData's @Background id; true interrupts a request still in flight.
        BackgroundExecutor.cancelAll("MarkerMapActivity_loadData", true);
        super.onDestroy();
    }
}
