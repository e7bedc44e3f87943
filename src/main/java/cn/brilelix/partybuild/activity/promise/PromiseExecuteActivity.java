/*
 * Shows the list of execution records for one promise and lets the user delete records or open the
 * add screen. loadData runs on a background thread and fetches the promise detail using the
 * promise id and the optional type. It then hands the response to parseMessages on the UI thread,
 * which rebuilds mList and refreshes the adapter. Deletion starts at the adapter's delete
 * callback, goes through delFromSever in the background and ends in parseRes on the UI thread,
 * which removes the row only after a non-zero status. mList is shared by the adapter and all of
 * these methods, so each change to it is followed by notifyDataSetChanged.
 */
package cn.brilelix.partybuild.activity.promise;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.promise.PromiseExecuteAdapter;
import cn.brilelix.partybuild.data.promise.PromiseFileModel;
import cn.brilelix.partybuild.data.promise.PromiseImplModel;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.CustomFooterViewCallBack;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_promise_execute_list)
public class PromiseExecuteActivity extends ToolBarBaseActivity implements BaseAdapter.DelActionListener {

    @ViewById
    TextView title;

    @ViewById
    XRecyclerView xrecycleview;

    /**
     * Text inside the footer view; it is only assigned in setView, so it stays null until the
     * views are bound.
     */
    TextView addTitle;/*底部的“添加执行情况”*/

    private LinearLayout footView;

    /**
     * Filled from the launching intent; a value of zero or less makes deletions local only (see
     * onDelActionListener).
     */
    @Extra
    long id;/*承诺Id*/

    @Extra
    String type;

    @Extra
    String promiseTitle;/*承诺标题*/
    /**
     * The one list the adapter renders; it is cleared and refilled in place rather than replaced,
     * because the adapter holds this same instance.
     */
    private List<PromiseImplModel> mList = new ArrayList<>();
    PromiseExecuteAdapter adapter;

    /**
     * Reloads on every resume, so a record added in PromiseExecuteAddActivity appears once that
     * screen finishes and this one is back in front.
     */
    @Override
    protected void onResume() {
        loadData();

        super.onResume();
    }

    /**
     * 设置界面
     */
    @AfterViews
    void setView() {
        setBarTitle("执行情况", Gravity.CENTER);
        // Loading only happens through loadData, so pull-to-refresh is switched off.
        xrecycleview.setPullRefreshEnabled(false);
        loadData();
        // The dialog is dismissed at the start of parseMessages.
        showProgressDialog(R.string.please_wait, R.string.loding);

        footView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_promise_edit_bottom, null);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footView.setLayoutParams(mLayoutParams);
        addTitle = (TextView) footView.findViewById(R.id.addTitle);
        addTitle.setText("添加执行情况");
        if (StringUtil.isNotNull(promiseTitle)) {
            title.setText(promiseTitle);
        }

        // The footer callbacks are left empty because the footer acts as the add button rather
        // than a load-more indicator.
        xrecycleview.setFootView(footView, new CustomFooterViewCallBack() {
            @Override
            public void onLoadingMore(View yourFooterView) {

            }

            @Override
            public void onLoadMoreComplete(View yourFooterView) {

            }

            @Override
            public void onSetNoMore(View yourFooterView, boolean noMore) {

            }
        });

        // The adapter gets this activity as its delete listener, which routes row deletions to
        // onDelActionListener.
        adapter = new PromiseExecuteAdapter(this, mList, this);
        xrecycleview.setAdapter(adapter);

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys must match the extra names of PromiseExecuteAddActivity; no modelStr is
                // passed, so the add screen starts with a blank record.
                Map<String, Object> map = new HashMap<>();
                map.put("promiseId", id);
                map.put("promiseTitle", promiseTitle);
                map.put("implType", type);
                openActivity(PromiseExecuteAddActivity_.class, map);

            }
        });

    }

    /**
     * The same id string is used by onDestroy to cancel a pending load.
     */
    @Background(id = "PromiseExecuteActivity_loadData")
    protected void loadData() {
        String url = Constants.promiseDetail;
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        if (StringUtil.isNotEmpty(type)) {
            map.put("type", type);
        }
        String value = NetHelper.getByFieldMap(url, getRetrofit(), map);
        // An "interrupted" result ends the method with no UI update and no error shown.
        if ("interrupted".equals(value)) {
            return;
        }
        // An empty response goes to loadError, so parseMessages and its list refresh are skipped.
        if (TextUtils.isEmpty(value)) {
            loadError();
        } else {
            parseMessages(value);
        }
    }

    @UiThread
    void parseMessages(String result) {
        dismissProgressDialog();
        List<PromiseFileModel> fileList = new ArrayList<>();
        List<PromiseImplModel> list = new ArrayList<PromiseImplModel>();
        try {
            JSONObject commonRes = new JSONObject(result);
            // The status is read as an int and compared as text, so a missing status (optInt gives
            // 0) counts as a failure and desc is shown.
            if ("0".equals(commonRes.optInt("status") + "")) {
                showToastInUI(commonRes.optString("desc"));
            } else {
                JSONObject data = commonRes.optJSONObject("data");
                // Records are read only when implList exists and its string form passes
                // StringUtil.isNotNull; a missing or empty array leaves list empty.
                if (data.has("implList") && StringUtil.isNotNull(data.getString("implList"))) {
                    JSONArray array = data.optJSONArray("implList");
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            PromiseImplModel bean = new PromiseImplModel();
                            JSONObject implItem = array.getJSONObject(i);
                            // getLong and getString throw JSONException when a field is missing,
                            // which jumps to the catch and drops every row parsed so far.
                            bean.setId(implItem.getLong("id"));// id
                            bean.setImplMemId(implItem.getLong("implMemId"));
                            bean.setPromiseId(implItem.getLong("promiseId"));
                            bean.setImplContent(implItem.getString("implContent"));
                            bean.setImplDate(implItem.getString("implDate"));
                            bean.setImplMemName(implItem.getString("implMemName"));
                            bean.setImplStatus(implItem.getString("implStatus"));
                            bean.setImplType(implItem.getString("implType"));
                            bean.setPromiseTitle(implItem.getString("promiseTitle"));
                            /*
                             * 解析附件
                             */
                            fileList.clear();
                            // fileList is reused for each record and cleared just above; its items
                            // are copied into the record's own list, so records do not share one
                            // list object.
                            if (implItem.has("files") && StringUtil.isNotNull(implItem.getString("files"))) {
                                String childString = implItem.optString("files");
                                Gson gson = new Gson();
                                java.lang.reflect.Type listType = new TypeToken<List<PromiseFileModel>>() {
                                }.getType();
                                fileList.addAll(gson.fromJson(childString, listType));
                            }
                            bean.getFileList().clear();
                            bean.getFileList().addAll(fileList);
                            list.add(bean);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.server_error);
        }
        // Runs after both success and failure, so a failed status or a parse error leaves the list
        // empty.
        mList.clear();
        mList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDelActionListener(int position) {

        // This checks the promise id field, not the row's own id: without a valid promise id, the
        // row is only dropped from mList and no request is sent.
        if (id <= 0) {
            mList.remove(position);
            adapter.notifyDataSetChanged();
        } else {
            delFromSever(position);
        }
    }

    @Background(id = "PromiseExecuteActivity_delFromSever")
    void delFromSever(int position) {
        String url = Constants.promiseDelImpl;
        Map<String, Object> map = new HashMap<>();
        // Sends the row's own id from mList, not the promise id.
        map.put("id", mList.get(position).getId());
        String value = NetHelper.getByFieldMap(url, getRetrofit(), map);
        if ("interrupted".equals(value)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            loadError();
        } else {
            parseRes(value, position);
        }
    }

    @UiThread
    void parseRes(String result, int position) {
        try {
            JSONObject commonRes = new JSONObject(result);
            // A status of 0 shows desc and keeps the row; any other status removes the row at the
            // same position.
            if ("0".equals(commonRes.optInt("status") + "")) {
                showToastInUI(commonRes.optString("desc"));
            } else {
                showToastInUI("删除成功！");
                mList.remove(position);
                adapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            showToastInUI("删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * activity销毁时，取消加载数据的后台任务
     */
    @Override
    public void onDestroy() {

        // Only the load task is cancelled; the true flag allows interrupting it if it is already
        // running.
        BackgroundExecutor.cancelAll("PromiseExecuteActivity_loadData", true);

        super.onDestroy();
    }
}
