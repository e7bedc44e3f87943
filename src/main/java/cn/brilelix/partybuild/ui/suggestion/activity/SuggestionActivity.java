/*
 * Shows a paged list of suggestions and, on tap, a dialog with one suggestion's content and reply.
 * loadData, overridden from the base activity, requests a page on a background thread and hands
 * the reply to parseMessages on the UI thread. parseMessages fills mSuggests, the list given to
 * SuggestAdapter, and calls refreshView. A tap goes the same way through loadDetail in the
 * background and showDetail on the UI thread. Both background tasks carry ids so that onDestroy
 * can cancel them.
 */
package cn.brilelix.partybuild.ui.suggestion.activity;

import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.ui.suggestion.adapter.SuggestAdapter;
import cn.brilelix.partybuild.ui.suggestion.bean.Suggest;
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
 * 意见建议：建议列表，点击查看内容和回复
 */
@EActivity(R.layout.activity_xrecycleview)
public class SuggestionActivity extends XrecycleviewActivity {
    @Extra
    String _title;

    /**
     * Passed to SuggestAdapter in setBaAdapter. The code only changes it in place, in
     * parseMessages on the UI thread.
     */
    List<Suggest> mSuggests = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new SuggestAdapter(this, mSuggests);
    }

    @Background(id = "SuggestionActivity_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Page indices are 0-based, since parseMessages treats index 0 as the first page.
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String servData = NetHelper.getByFieldMap(Constants.getSuggestPage, getRetrofit(), params);
        // An "interrupted" reply ends the load silently, with no loadError and no list refresh.
        if ("interrupted".equals(servData)) {
            return;
        }
        // A null or empty reply counts as a failure and goes to loadError.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        List<Suggest> rows = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // The status is compared as text. optInt gives 0 for a status of 0 and also for a
            // missing or non-numeric status, so each of these shows desc as a toast and adds no
            // rows.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // A missing pageCount becomes 0.
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    // The rows are nested: data.data holds a JSON array in string form, which Gson
                    // decodes into Suggest objects.
                    rows.addAll(new Gson().<List<Suggest>>fromJson(data.optString("data"), new TypeToken<List<Suggest>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged. The steps below still run, so on page 0 the list
            // is cleared and refreshed empty.
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list and later pages append to it. This also runs after an error
        // reply.
        if (mPageManager.getPageIndex() == 0) {
            mSuggests.clear();
        }
        mSuggests.addAll(rows);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // Only the id of the tapped item is used. The content and reply are fetched from the
        // server.
        loadDetail(((Suggest) object).getId());
    }

    @Background(id = "SuggestionActivity_loadDetail")
    void loadDetail(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        String servData = NetHelper.getByFieldMap(Constants.getSuggestInfo, getRetrofit(), params);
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
            // A status of 0, a missing status, or a missing data object shows desc and opens no
            // dialog.
            if ("0".equals("" + jsonObject.optInt("status")) || data == null) {
                showToastInUI(jsonObject.optString("desc"));
                return;
            }
            // The message is the content, a blank line, then the reply. When replyContent is empty
            // or missing it shows 暂未回复 instead.
            new AlertDialog.Builder(this).setTitle(data.optString("title"))
                    .setMessage(data.optString("content") + "\n\n回复："
                            + (TextUtils.isEmpty(data.optString("replyContent")) ? "暂未回复" : data.optString("replyContent")))
                    .setPositiveButton("确定", null)
                    .show();
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both background tasks by id, interrupting any that are running, before the
        // activity is torn down.
        BackgroundExecutor.cancelAll("SuggestionActivity_loadData", true);
        BackgroundExecutor.cancelAll("SuggestionActivity_loadDetail", true);
        super.onDestroy();
    }
}
