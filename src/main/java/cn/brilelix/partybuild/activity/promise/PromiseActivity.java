/*
 * Paged list of the user's promises. loadData fetches a page in the background and parseMessages
 * merges it on the UI thread into mList, which the adapter shares. Tapping a row opens
 * PromiseDetailBranchActivity_ with the row's id and type. onDestroy cancels the load by its task
 * id.
 */
package cn.brilelix.partybuild.activity.promise;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.promise.PromiseAdapter;
import cn.brilelix.partybuild.data.promise.PromiseDetailModel;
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
 * 我的承诺: a row opens the promise detail.
 */
@EActivity(R.layout.activity_xrecycleview)
public class PromiseActivity extends XrecycleviewActivity {

    @Extra
    String _title;

    /**
     * The same list object is given to PromiseAdapter, so it is only cleared and appended to,
     * never reassigned.
     */
    List<PromiseDetailModel> mList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new PromiseAdapter(this, mList);
    }

    @Background(id = "PromiseActivity_loadData")
    @Override
    protected void loadData() {
        // This helper takes the page size before the page index, the reverse of the order the
        // values are read here.
        String servData = NetHelper.getNoFieldPages(Constants.promiseMyData, getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        // An interrupted request returns quietly, while an empty reply goes through loadError.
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
        List<PromiseDetailModel> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(servData);
            // Status 0, or a missing status, shows the server's desc and keeps the rows empty.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                // getJSONObject throws when "data" is absent; the catch below logs it and the page
                // adds no rows.
                JSONObject data = jo.getJSONObject("data");
                mPageManager.setPageCount(data.optInt("pageCount"));
                list.addAll(new Gson().<List<PromiseDetailModel>>fromJson(data.optString("data"),
                        new TypeToken<List<PromiseDetailModel>>() {
                        }.getType()));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the shown rows and any later page appends, so pulling to refresh does
        // not duplicate entries.
        if (mPageManager.getPageIndex() == 0) {
            mList.clear();
        }
        mList.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        PromiseDetailModel model = (PromiseDetailModel) object;
        Map<String, Object> data = new HashMap<>();
        // Both id and type are passed on because the detail screen needs the pair to find the
        // promise.
        data.put("id", model.getId());
        data.put("type", model.getType());
        openActivity(PromiseDetailBranchActivity_.class, data);
    }

    @Override
    protected void onDestroy() {
        // Cancels the list request with interruption before the base teardown.
        BackgroundExecutor.cancelAll("PromiseActivity_loadData", true);
        super.onDestroy();
    }
}
