/*
 * Shows one visit object's records as a paged list, opens a record in the edit screen when tapped,
 * and deletes a record after a confirm dialog. loadData runs on a background thread and builds a
 * page query from the page manager and the three extras. It hands the JSON to parseMessages on the
 * UI thread, which fills mVisitRecords before refreshView redraws. A delete goes from the dialog
 * through delFromSever in the background to parseRes, which reloads the list on success. The
 * extras type, visitObjectName and partyVisitId go with every list request and to the edit screen.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.VisitRecordsAdapter;
import cn.brilelix.partybuild.data.contactor.VisitRecord;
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
 * Description: 走访记录
 */
@EActivity(R.layout.activity_xrecycleview)
public class VisitRecordsActivity extends XrecycleviewActivity implements VisitRecordsAdapter.DelClickListener{

    @Extra
    String visitObjectName;
    @Extra
    String type;
    @Extra
    long partyVisitId;

    /**
     * Passed to the adapter in setBaAdapter and changed in place by parseMessages, never
     * reassigned.
     */
    private List<VisitRecord> mVisitRecords = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // Only the exact value "visit" gets the visit-object title; any other type, null included,
        // gets the assistance-object title.
        if ("visit".equals(type))
            setBarTitle("走访对象：" + visitObjectName, Gravity.CENTER);
        else
            setBarTitle("帮扶对象：" + visitObjectName, Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new VisitRecordsAdapter(this, mVisitRecords, this);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("partyVisitId", partyVisitId);
        map.put("type", type);

        String str = NetHelper.getByFieldMap(Constants.getVisitRecordPage,
                mRetrofit, map);
        // A response of "interrupted" ends the load with neither loadError nor a refresh, so the
        // list stays as it was.
        if ("interrupted".equals(str))
            return;
        // A null or empty response reports an error and leaves the current list and page count
        // untouched.
        if (TextUtils.isEmpty(str)) {
            this.loadError();
            return;
        }
        parseMessages(str);
        refreshView();
    }

    @UiThread
    void parseMessages(String str) {
        List<VisitRecord> records = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(str);
            // optInt returns 0 when "status" is missing or not a number, so such a reply is
            // treated as a failure and "desc" is shown; any non-zero status, for example 1, is
            // read as success.
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            }else {
                JSONObject json = all.optJSONObject("data");
                if (json != null) {
                    // The page count comes from the nested "data" object, whose own "data" string
                    // holds the record array that Gson turns into VisitRecord objects.
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    String data = json.optString("data");
                    Gson gson = new Gson();
                    records.addAll(gson.fromJson(data,
                            new TypeToken<List<VisitRecord>>(){}.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list, so a reload or a failed first page leaves only the new records
        // (possibly none); later pages append to what is already shown.
        if (mPageManager.getPageIndex() == 0) {
            mVisitRecords.clear();
        }
        mVisitRecords.addAll(records);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        // The cast relies on the adapter passing its VisitRecord items to this callback.
        VisitRecord visitRecord = (VisitRecord) object;
        Map<String, Object> map = new HashMap<>();
        map.put("visitRecordId", visitRecord.getId());
        map.put("visitObjectName", visitObjectName);
        map.put("partyVisitId", partyVisitId);
        map.put("type", type);
        Loger.e(map);
        // The edit screen gets the record id plus the same object name, visit id and type this
        // screen was opened with.
        openActivity(AddContactActivity_.class, map);
    }

    @Override
    public void onDelClickListener(final VisitRecord visitRecord) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delFromSever(visitRecord.getId());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Background
    void delFromSever(long id) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        String str = NetHelper.getByFieldMap(Constants.delVisitRecord,
                mRetrofit, map);
        if ("interrupted".equals(str))
            return;
        // Unlike loadData, an empty reply here still reports through loadError, and a non-empty
        // one goes to parseRes on the UI thread.
        if (TextUtils.isEmpty(str))
            this.loadError();
        else
            parseRes(str);
    }

    @UiThread
    void parseRes(String str) {
        try {
            JSONObject all = new JSONObject(str);
            // Uses the same status rule as parseMessages; on success the whole list is fetched
            // again so the deleted row disappears.
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            }else {
                showToastInUI("删除成功！");
                reload();
            }
        } catch (JSONException e) {
            // Malformed JSON here shows a failure toast, whereas parseMessages only logs the
            // error.
            showToastInUI("删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
