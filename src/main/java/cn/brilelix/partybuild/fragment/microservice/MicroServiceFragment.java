/*
 * Lists volunteer activities page by page. loadData runs on a background thread, sends the page
 * index and size to the service-list endpoint, and hands the raw reply to parseMessages on the UI
 * thread. parseMessages decodes the reply, updates the page count, and on page 0 replaces the list
 * or otherwise appends to it before calling refreshView. Background loads are tagged with an id so
 * that onDestroy can cancel them.
 */
package cn.brilelix.partybuild.fragment.microservice;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.microservice.MicroServiceAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroAction;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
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
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 志愿服务活动列表
 */
@EFragment(R.layout.fragment_micro_list)
public class MicroServiceFragment extends BaseRecycleFragment {

    /**
     * The same list object is passed to the adapter, so the changes parseMessages makes appear
     * after refreshView notifies the adapter.
     */
    List<MicroAction> mMicroActions = new ArrayList<>();

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MicroServiceAdapter(getActivity(), mMicroActions);
    }

    /**
     * The id ties every run of this method to the cancelAll call in onDestroy.
     */
    @Background(id = "MicroServiceFragment_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        // A blocking call on the background thread, made through the host activity's Retrofit
        // instance, so the host has to be a BaseActivity.
        String servData = NetHelper.getByFieldMap(Constants.getServiceList, ((BaseActivity) getActivity()).getRetrofit(), params);
        // An "interrupted" reply ends the load silently: no toast, no change to the list, and the
        // refresh spinner is not closed.
        if ("interrupted".equals(servData)) {
            return;
        }
        // An empty or null reply takes the common error path, which shows the network toast and
        // steps back a failed page.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroAction> actions = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt returns 0 when status is missing or not a number, so such a reply is treated
            // as a failure and shows desc. The list is left empty, which on page 0 clears the list
            // shown.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // Stored before the items are added, so the hasNextPage check in refreshView
                    // sees this reply's page count.
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    actions.addAll(new Gson().<List<MicroAction>>fromJson(data.optString("data"), new TypeToken<List<MicroAction>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged and then handled as an empty page, so on page 0 the
            // list is cleared and noData appears.
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 means a fresh load, so the old rows are dropped. Any later page is appended after
        // the rows already shown.
        if (mPageManager.getPageIndex() == 0) {
            mMicroActions.clear();
        }
        mMicroActions.addAll(actions);
        refreshView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class marks the fragment destroyed, and interrupts any running or
        // queued load that carries this id.
        BackgroundExecutor.cancelAll("MicroServiceFragment_loadData", true);
    }
}
