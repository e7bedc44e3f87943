/*
 * Shows a paged, date-filtered list of reception records fetched from the URL passed in, and lets
 * the user open, edit or delete each record. loadData runs off the UI thread and sends the page
 * index, the page size and the optional start and end date strings. It hands the response to
 * parseMessages on the UI thread, which merges the rows into mRoomReceptionses and refreshes the
 * view. The two date pickers set stime or etime and reload. A delete goes through delFromSever and
 * then parseRes, which reloads on success. Both background tasks carry ids so that onDestroy can
 * cancel them.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.roomreception.RoomReceptionChildAdapter;
import cn.brilelix.partybuild.data.roomreception.RoomReception;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @intro:接待登记-更多
 */
@EActivity(R.layout.activity_room_reception_more)
public class RoomReceptionMoreActivity extends XrecycleviewActivity implements RoomReceptionChildAdapter.HandleListener {

    /**
     * Both extras come from the launching intent: url is the endpoint loadData queries and title
     * is the bar title.
     */
    @Extra
    String title;
    @Extra
    String url;
    /**
     * Backing list shared with the adapter built in setBaAdapter; parseMessages changes it in
     * place, so it has to stay the same instance.
     */
    List<RoomReception> mRoomReceptionses = new MSaveList<RoomReception>();
    @ViewById(R.id.stime)
    TextView startTime;
    @ViewById(R.id.etime)
    TextView endTime;
    /**
     * Filter values sent to the server, set by the picker callbacks; when one is null or empty,
     * that bound is left out of the request.
     */
    String stime;
    String etime;

    @Override
    protected void setUpViews() {
        // The title is set before the base class sets up the rest of the views.
        setBarTitle(title, Gravity.CENTER);
        super.setUpViews();
    }


    @Override
    protected BaseAdapter setBaAdapter() {
        // The activity is also the edit/delete handler for each row.
        RoomReceptionChildAdapter adapter = new RoomReceptionChildAdapter(this, mRoomReceptionses);
        adapter.setHandleListener(this);
        return adapter;
    }


    /**
     * The id links this task to the cancelAll call in onDestroy.
     */
    @Background(id = "loadData")
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        if (!TextUtils.isEmpty(stime))
            params.put("startTimestr", stime);
        if (!TextUtils.isEmpty(etime))
            params.put("endTimestr", etime);
        // Blocking network call, which is why this method runs on a background thread.
        String servData = NetHelper.getByFieldMap(url, getRetrofit(), params);
        // The "interrupted" result ends the task with no UI update, and an empty result shows the
        // error state.
        if ("interrupted".equals(servData)) {
            return;
        } else if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<RoomReception> roomReceptionses = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // The status is read as an int, so a missing or non-numeric value gives 0, and it is
            // then compared as a string; any nonzero status is handled as success, while 0 shows
            // the server's desc text.
            String code = "" + jsonObject.optInt("status");
            if (!"0".equals(code)) {
                JSONObject objData = jsonObject.optJSONObject("data");
                if (objData != null) {
                    // pageCount is handed to the page manager before the rows are added.
                    mPageManager.setPageCount(objData.optInt("pageCount"));
                    // The rows arrive as a nested "data" entry inside the "data" object, e.g.
                    // {"status":1,"data":{"pageCount":3,"data":[...]}}, and Gson turns that array
                    // into RoomReception objects.
                    String str = objData.optString("data");
                    Gson gson = new Gson();
                    if (StringUtil.isNotNull(str))
                        roomReceptionses.addAll(gson.<List<RoomReception>>fromJson(str, new TypeToken<List<RoomReception>>() {
                        }.getType()));
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // This also runs after a parse failure or a 0 status, so page 0 with bad data empties the
        // list; page 0 replaces the rows, while page 2, for example, adds to the rows already
        // shown.
        if (mPageManager.getPageIndex() == 0) {
            mRoomReceptionses.clear();
        }
        mRoomReceptionses.addAll(roomReceptionses);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        // The cast holds because the adapter is built over RoomReception rows.
        RoomReception roomReception = (RoomReception) object;
        // Underscore keys become extras for the detail screen; the "" prefix turns a null getter
        // result into the text "null" instead of a null value.
        Map map = new HashMap<>();
        map.put("_id", roomReception.getId());
        map.put("_representId", roomReception.getRepresentId());
        map.put("_reactName", "" + roomReception.getReactName());
        map.put("_reactDate", "" + roomReception.getReactDate());
        map.put("_reactQuestion", "" + roomReception.getReactQuestion());
        map.put("_receiveDate", "" + roomReception.getReceiveDate());
        map.put("_receiveAddress", "" + roomReception.getReceiveAddress());
        map.put("_recriveContent", "" + roomReception.getRecriveContent());
        // Files are passed only when there is at least one.
        if (roomReception.getFiles() != null && !roomReception.getFiles().isEmpty()) {
            map.put("_files", roomReception.getFiles());
        }
        openActivity(RoomReceptionDetailActivity_.class, map);
    }

    @Click(R.id.stime)
    void stime(View view) {
        ViewDateTimePickDialog dateTimePickDialog = null;
        // With no date shown, the picker opens on today's date as yyyy-MM-dd; otherwise it opens
        // on the date already shown.
        if (!StringUtil.isNotNull(startTime.getText().toString().trim())) {
            //默认当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            dateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    sdf.format(date));
            dateTimePickDialog.dateTimePicKDialog(startTime);
        } else {
            dateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    startTime.getText().toString().trim());
            dateTimePickDialog.dateTimePicKDialog(startTime);
        }
        dateTimePickDialog.setClickListener(new ViewDateTimePickDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClickListener(String time, int type) {
                // A type of 0 empties both the label and stime, so loadData drops startTimestr;
                // any other type stores the picked time, and both paths reload the list.
                if (type != 0) {
                    stime = time;
                } else {
                    startTime.setText("");
                    stime = "";
                }
                reload();
            }
        });
    }

    @Click(R.id.etime)
    void etime(View view) {
        ViewDateTimePickDialog dateTimePickDialog = null;
        // Same flow as the start picker, but it drives endTime, etime and endTimestr.
        if (!StringUtil.isNotNull(endTime.getText().toString().trim())) {
            //默认当前时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            dateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    sdf.format(date));
            dateTimePickDialog.dateTimePicKDialog(endTime);
        } else {
            dateTimePickDialog = new ViewDateTimePickDialog(this, true, false,
                    endTime.getText().toString().trim());
            dateTimePickDialog.dateTimePicKDialog(endTime);
        }
        dateTimePickDialog.setClickListener(new ViewDateTimePickDialog.ConfirmClickListener() {
            @Override
            public void onConfirmClickListener(String time, int type) {
                if (type != 0) {
                    etime = time;
                } else {
                    endTime.setText("");
                    etime = "";
                }
                reload();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels both tagged tasks, interrupting them if they are running, so their requests stop
        // along with the screen.
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("delFromSever", true);
        super.onDestroy();
    }

    /**
     * Runs off the UI thread and posts to the fixed delete endpoint through mRetrofit, not to url.
     */
    @Background(id = "delFromSever")
    void delFromSever(long id, long representId) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("representId", representId);
        String servData = NetHelper.getByFieldMap(Constants.delRoomReception, mRetrofit, map);
        if ("interrupted".equals(servData)) {
            return;
        } else if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseRes(servData);
        }
    }

    @UiThread
    void parseRes(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            String code = "" + jsonObject.optInt("status");
            // Same status rule as parseMessages: a nonzero status reports success and reloads the
            // list, and 0 shows desc.
            if (!"0".equals(code)) {
                showToastInUI("删除成功！");
                reload();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            // A response that is not JSON is reported as a failed delete.
            showToastInUI("删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onHandleListenerEdit(RoomReception roomReception) {
        // Builds the same extras as an item click but opens the add screen, which receives the
        // existing record's values.
        Map map = new HashMap<>();
        map.put("_id", roomReception.getId());
        map.put("_representId", roomReception.getRepresentId());
        map.put("_reactName", "" + roomReception.getReactName());
        map.put("_reactDate", "" + roomReception.getReactDate());
        map.put("_reactQuestion", "" + roomReception.getReactQuestion());
        map.put("_receiveDate", "" + roomReception.getReceiveDate());
        map.put("_receiveAddress", "" + roomReception.getReceiveAddress());
        map.put("_recriveContent", "" + roomReception.getRecriveContent());
        if (roomReception.getFiles() != null && !roomReception.getFiles().isEmpty()) {
            map.put("_files", roomReception.getFiles());
        }
        openActivity(RoomReceptionAddActivity_.class, map);
    }

    @Override
    public void onHandleListenerDel(RoomReception roomReception) {
        // The delete request is sent at once; there is no confirmation step here.
        delFromSever(roomReception.getId(), roomReception.getRepresentId());
    }
}
