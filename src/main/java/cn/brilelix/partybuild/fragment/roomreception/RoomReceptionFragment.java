/*
 * Shows one year's room-reception records in a two-section list and handles add, edit, view and
 * delete. loadData fetches the year's data in the background. parseMessages reads the rate, the
 * record list and a more value, rebuilds the two containers behind RoomReceptionAdapter, then
 * refreshes the view. The adapter reports item clicks, edits and deletes through the listener set
 * on it: click and edit open other screens with the record's fields, and delete calls the server
 * and reloads on success. onDestroy cancels both background task ids.
 */
package cn.brilelix.partybuild.fragment.roomreception;

import android.text.TextUtils;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.roomreception.RoomReceptionAddActivity_;
import cn.brilelix.partybuild.activity.roomreception.RoomReceptionDetailActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.roomreception.RoomReceptionAdapter;
import cn.brilelix.partybuild.adapter.roomreception.RoomReceptionChildAdapter;
import cn.brilelix.partybuild.data.roomreception.RoomReception;
import cn.brilelix.partybuild.data.roomreception.RoomReceptionContainer;
import cn.brilelix.partybuild.data.roomreception.RoomReceptionHeader;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 代表接待室
 */
@EFragment(R.layout.fragment_room_reception)
public class RoomReceptionFragment extends BaseRecycleFragment implements RoomReceptionChildAdapter.HandleListener {
    @FragmentArg
    int year;
    @ViewById
    View blank;
    RoomReceptionAdapter mRoomReceptionAdapter;
    /**
     * This instance is handed to the adapter in setBaAdapter, so it is cleared and refilled in
     * place rather than replaced.
     */
    private List<RoomReceptionContainer> mRoomReceptionContainers = new MSaveList<>();
    private RoomReceptionHeader roomReceptionHeader;
    /**
     * Holds the last parsed records; the list container built in setContainers refers to this same
     * list.
     */
    private List<RoomReception> roomReceptions = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();

    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mRoomReceptionAdapter = new RoomReceptionAdapter(getActivity(), mRoomReceptionContainers);
        // Registering this fragment as the adapter's listener routes edit and delete requests to
        // onHandleListenerEdit and onHandleListenerDel.
        mRoomReceptionAdapter.setListener(this);
        return mRoomReceptionAdapter;
    }

    @Background(id = "loadData")
    @Override
    protected void loadData() {
        Map<String, Object> field = new HashMap<>();
        // The year argument is the only query field sent.
        field.put("year", year);
        String json = NetHelper.getByFieldMap(Constants.getRoomReceptionHome, ((BaseActivity) getActivity()).getRetrofit(), field);
        // An "interrupted" reply returns without reporting anything, while an empty reply goes to
        // loadError instead of being parsed.
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            loadError();
            return;
        }
        parseMessages(json);
    }

    @UiThread
    void parseMessages(String json) {
        try {
            JSONObject responeJson = new JSONObject(json);
            // A non-zero status is the success case here. A success reply without a data object
            // leaves the previous containers unchanged.
            if (!"0".equals("" + responeJson.optInt("status"))) {
                JSONObject data = responeJson.optJSONObject("data");
                if (data!=null){
                    String listJson = data.optString("list");
                    String rates = data.optString("receivedRate");
                    String more = data.optString("more");
                    // setContainers reads the header and list stored by parseRates and
                    // parseRoomReception, so it is called after them.
                    parseRates(rates);
                    parseRoomReception(listJson);
                    setContainers(more);
                }
            } else {
                showToastInUI(getActivity(), responeJson.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // refreshView runs in every outcome: after success, after a server-reported failure and
        // after a JSON error.
        refreshView();
    }


    @UiThread
    void setContainers(String more) {
        // Clearing first means each load leaves exactly the two containers added below instead of
        // piling up across reloads.
        mRoomReceptionContainers.clear();
        // TYPE_GRID (1): header container, TYPE (2): list container
        mRoomReceptionContainers.add(new RoomReceptionContainer(RoomReceptionContainer.TYPE_GRID, roomReceptionHeader, new ArrayList<RoomReception>(), more));
        mRoomReceptionContainers.add(new RoomReceptionContainer(RoomReceptionContainer.TYPE, null, roomReceptions, more));
    }


    @UiThread
    void parseRates(String rate) {
        roomReceptionHeader = new RoomReceptionHeader(rate);
    }


    @UiThread
    void parseRoomReception(String json) {
        // Gson returns null for an empty string, which optString gives when list is missing. The
        // null check then leaves the field list empty after the clear.
        List<RoomReception> roomReceptions = new Gson().fromJson(json,
                new TypeToken<List<RoomReception>>() {
                }.getType());
        this.roomReceptions.clear();
        if (roomReceptions != null) this.roomReceptions.addAll(roomReceptions);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        // The adapter must pass a RoomReception here; any other object fails the cast.
        RoomReception roomReception = (RoomReception) object;
        // Appending "" turns each text value into a String, so a null name is sent as "null".
        // Files are added only when the list has entries, so an empty list sends no _files key.
        Map field = new HashMap<>();
        field.put("_id", roomReception.getId());
        field.put("_representId", roomReception.getRepresentId());
        field.put("_reactName", roomReception.getReactName() + "");
        field.put("_reactDate", roomReception.getReactDate() + "");
        field.put("_reactQuestion", roomReception.getReactQuestion() + "");
        field.put("_receiveDate", roomReception.getReceiveDate() + "");
        field.put("_receiveAddress", roomReception.getReceiveAddress() + "");
        field.put("_recriveContent", roomReception.getRecriveContent() + "");
        if (roomReception.getFiles() != null && !roomReception.getFiles().isEmpty())
            field.put("_files", roomReception.getFiles());
        openActivity(RoomReceptionDetailActivity_.class, getActivity(), field);
    }


    @Override
    public void onDestroy() {
        // Cancels, with interruption, every task queued or running under the two ids this class
        // uses, before super.onDestroy.
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("delFromSever", true);
        super.onDestroy();
    }

    @Click(R.id.add)
    void add(View view) {
        openActivity(RoomReceptionAddActivity_.class, getActivity());
    }

    @Override
    public void onHandleListenerEdit(RoomReception roomReception) {
        // Builds the same argument map as an item click but passes it to the add screen instead of
        // the detail screen.
        Map field = new HashMap<>();
        field.put("_id", roomReception.getId());
        field.put("_representId", roomReception.getRepresentId());
        field.put("_reactName", roomReception.getReactName() + "");
        field.put("_reactDate", roomReception.getReactDate() + "");
        field.put("_reactQuestion", roomReception.getReactQuestion() + "");
        field.put("_receiveDate", roomReception.getReceiveDate() + "");
        field.put("_receiveAddress", roomReception.getReceiveAddress() + "");
        field.put("_recriveContent", roomReception.getRecriveContent() + "");
        if (roomReception.getFiles() != null && !roomReception.getFiles().isEmpty())
            field.put("_files", roomReception.getFiles());
        openActivity(RoomReceptionAddActivity_.class, getActivity(), field);
    }

    @Override
    public void onHandleListenerDel(RoomReception roomReception) {
        // Only the record's id and representId are sent to the server.
        delFromSever(roomReception.getId(),roomReception.getRepresentId());
    }

    @Background(id = "delFromSever")
    void delFromSever(long id,long representId){
        Map<String, Object> field = new HashMap<>();
        field.put("id", id);
        field.put("representId", representId);

        String json = NetHelper.getByFieldMap(Constants.delRoomReception, ((BaseActivity) getActivity()).getRetrofit(), field);
        // Handled as in loadData: "interrupted" returns silently and an empty reply goes to
        // loadError.
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            loadError();
            return;
        }
        parseRes(json);
    }

    @UiThread
    void parseRes(String json) {
        try {
            JSONObject responeJson = new JSONObject(json);
            // On a non-zero status a toast is shown and reload is called. Otherwise the server's
            // desc is shown, and malformed JSON gives a failure toast plus a log entry.
            if (!"0".equals("" + responeJson.optInt("status"))) {
                showToastInUI(getActivity(), "删除成功！");
               reload();
            } else {
                showToastInUI(getActivity(), responeJson.optString("desc"));
            }
        } catch (JSONException e) {
            showToastInUI(getActivity(), "删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

}
