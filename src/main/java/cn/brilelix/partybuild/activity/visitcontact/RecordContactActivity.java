/*
 * Paged list of visit or help contacts for one year, scoped either to the user's organisation or,
 * with flag "personal", to the user alone. setUpViews reads the user from Realm once and keeps the
 * scoping key in owner. loadData copies owner into each request and adds paging, year, search text
 * and completion filter. The search and state controls change those filters and reload. Tapping a
 * row opens VisitRecordsActivity_ for that contact and type.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.RecordContactAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.server.UserServer;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 走访/帮扶记录: the contacts of the user's organisation (with flag "personal" the user's own) with
 * their visit counts of the year, searchable by name and filtered by state. A row opens its records.
 */
@EActivity(R.layout.activity_record_contact)
public class RecordContactActivity extends XrecycleviewActivity {
    @Extra
    int year;
    @Extra
    String flag;
    @Extra
    String type;

    @ViewById
    TextView state;
    @ViewById
    EditText keyword;
    @ViewById(R.id.content_root)
    FrameLayout contentRoot;

    /**
     * Indexes map to the isCompleted filter: 0 gives "", 1 gives "1" and 2 gives "0".
     */
    private final String[] states = new String[]{"全部", "已完成", "未完成"};
    private List<Contactor> mContactors = new ArrayList<>();
    /**
     * Holds exactly one key, memberId or organId, set once in setUpViews.
     */
    private Map<String, Object> owner = new HashMap<>();
    /**
     * Set by search and sent with every page request.
     */
    private String searchKey = "";
    /**
     * Empty until a state is picked, after which it holds "1" or "0".
     */
    private String isCompleted = "";

    @Override
    protected void setUpViews() {
        super.setUpViews();
        UserServer userServer = new UserServer();
        User user = userServer.queryUserFromRealm();
        // "personal" scopes by member id; any other flag, including null, scopes by organisation
        // id and titles the screen by type.
        if ("personal".equals(flag)) {
            setBarTitle("我的走访", Gravity.CENTER);
            owner.put("memberId", user.getPartyMemberId());
        } else {
            setBarTitle("visit".equals(type) ? "走访记录" : "帮扶记录", Gravity.CENTER);
            owner.put("organId", user.getOrganId());
        }
        userServer.closeRealm();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter also receives type, so rows can be shown for visit or help records.
        return new RecordContactAdapter(this, mContactors, type);
    }

    @Override
    @Background
    protected void loadData() {
        // A fresh copy per request, so paging and filter keys never enter owner.
        Map<String, Object> map = new HashMap<>(owner);
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("year", year);
        map.put("keyword", searchKey);
        map.put("isCompleted", isCompleted);
        // "visit" selects the visit-object endpoint and any other type selects the help-object
        // endpoint.
        String str = NetHelper.getByFieldMap("visit".equals(type) ? Constants.getPatryVisitObjects : Constants.getPatryHelpObjects,
                mRetrofit, map);
        // An interrupted request returns without error handling or a refresh.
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
    void parseMessages(String servData) {
        List<Contactor> contactors = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(servData);
            // Status 0, or no status, toasts desc and leaves the page empty.
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            } else {
                JSONObject json = all.optJSONObject("data");
                if (json != null) {
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    contactors.addAll(new Gson().fromJson(json.optString("data"),
                            new TypeToken<List<Contactor>>() {
                            }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list and later pages append, so a new search or filter starts clean
        // when it reloads from page 0.
        if (mPageManager.getPageIndex() == 0) {
            mContactors.clear();
        }
        mContactors.addAll(contactors);
    }

    @Click
    void search() {
        // The trimmed text is kept in searchKey, so later pages of this search reuse it.
        searchKey = keyword.getText().toString().trim();
        reload();
    }

    @Click
    void state() {
        new AlertDialog.Builder(this)
                .setItems(states, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The label shows the chosen state, so the control reflects the active
                        // filter.
                        state.setText(states[which]);
                        // For example, choosing "未完成" (index 2) sets isCompleted to "0", and
                        // choosing "全部" (index 0) sets it to "".
                        isCompleted = which == 0 ? "" : which == 1 ? "1" : "0";
                        reload();
                    }
                }).show();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        Contactor contactor = (Contactor) object;
        Map<String, Object> map = new HashMap<>();
        map.put("visitObjectName", contactor.getVisitObjectName());
        // The records screen gets the contact's name, id and type, but not the year.
        map.put("partyVisitId", contactor.getId());
        map.put("type", type);
        openActivity(VisitRecordsActivity_.class, map);
    }
}
