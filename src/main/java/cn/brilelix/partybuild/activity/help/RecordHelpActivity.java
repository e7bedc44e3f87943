/*
 * Lists one year's help records page by page and lets each be deleted after a confirmation.
 * loadData sends page index, size and the year extra on a background thread. parseMessages, posted
 * to the UI thread, turns data.data into HelpRecord items and clears the list on page 0. The
 * adapter reports delete taps back through onDelClickListener. After the confirmation,
 * delFromSever calls the delete endpoint with the record id, and parseRes toasts the outcome and
 * reloads on success.
 */
package cn.brilelix.partybuild.activity.help;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.help.HelpRecordsAdapter;
import cn.brilelix.partybuild.data.help.HelpRecord;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮扶记录: the user's help records of the year, each deletable.
 */
@EActivity(R.layout.activity_xrecycleview)
public class RecordHelpActivity extends XrecycleviewActivity implements HelpRecordsAdapter.DelClickListener {
    /**
     * Year whose records are requested, sent with each page as "year".
     */
    @Extra
    int year;

    /**
     * Shared with the adapter; parseMessages replaces it on page 0 and extends it on later pages.
     */
    private List<HelpRecord> mHelpRecords = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("帮扶记录", Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // This activity is passed both as context and as the listener for delete taps.
        return new HelpRecordsAdapter(this, mHelpRecords, this);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("year", year);
        // An "interrupted" result returns without any change, and an empty one goes to loadError
        // and stops.
        String str = NetHelper.getByFieldMap(Constants.getHelpRecordPage, mRetrofit, map);
        if ("interrupted".equals(str))
            return;
        if (TextUtils.isEmpty(str)) {
            loadError();
            return;
        }
        parseMessages(str);
        refreshView();
    }

    @UiThread
    void parseMessages(String str) {
        List<HelpRecord> helpRecords = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(str);
            // A missing or non-numeric status reads as 0 and is treated as a failure.
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            } else {
                // optJSONObject returns null when data is absent or not an object, which leaves
                // the page empty instead of throwing.
                JSONObject json = all.optJSONObject("data");
                if (json != null) {
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    helpRecords.addAll(new Gson().fromJson(json.optString("data"),
                            new TypeToken<List<HelpRecord>>() {
                            }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // A failed first page empties the list; a failed later page leaves the loaded rows.
        if (mPageManager.getPageIndex() == 0) {
            mHelpRecords.clear();
        }
        mHelpRecords.addAll(helpRecords);
    }

    @Override
    public void onDelClickListener(final HelpRecord helpRecord) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Uses the id of the record captured when the dialog opened.
                        delFromSever(helpRecord.getId());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Background
    void delFromSever(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String str = NetHelper.getByFieldMap(Constants.delHelpRecord, mRetrofit, map);
        if ("interrupted".equals(str))
            return;
        if (TextUtils.isEmpty(str))
            loadError();
        else
            parseRes(str);
    }

    @UiThread
    void parseRes(String str) {
        try {
            JSONObject all = new JSONObject(str);
            // A failed delete only toasts desc and leaves the list as it is.
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            } else {
                showToastInUI("删除成功！");
                // Reloads only after the server confirms the delete.
                reload();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is reported to the user as a failed delete.
            showToastInUI("删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
