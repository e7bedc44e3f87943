/*
 * Picker listing the current user's contacts of one year and type, page by page. The member id is
 * read once from Realm in setUpViews and sent with every page request. The type selects the
 * endpoint: "visit" uses the visit-object list, and any other value uses the help-object list. A
 * tap either stores the contact in Realm for a form or opens AddContactActivity_, depending on the
 * flag extra, and the picker then finishes.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.ContactAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.server.ContactorServer;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks one of the user's contacts of the type. Started with a flag (from a dashboard) it opens the
 * record form for the contact; without one (from the form) it stores the contact for the form.
 */
@EActivity(R.layout.activity_xrecycleview)
public class ContactActivity extends XrecycleviewActivity {
    @Extra
    protected int year;
    @Extra
    protected String type;
    @Extra
    protected String flag;

    /**
     * Passed to ContactAdapter and only cleared or appended to, so the adapter keeps seeing it.
     */
    private List<Contactor> mContactors = new ArrayList<>();
    /**
     * Filled in setUpViews and read by every loadData call.
     */
    private long memberId;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // Only "visit" gives the visit title; any other type, including null, gives the help
        // title.
        setBarTitle("visit".equals(type) ? "选择走访对象" : "选择帮扶对象", Gravity.CENTER);
        UserServer userServer = new UserServer();
        // The id is copied into a primitive before the Realm is closed, so it stays valid after
        // closeRealm.
        memberId = userServer.queryUserFromRealm().getPartyMemberId();
        userServer.closeRealm();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ContactAdapter(this, mContactors);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("memberId", memberId);
        map.put("year", year);
        // The same test on type chooses the endpoint, so the list and the title always agree.
        String str = NetHelper.getByFieldMap("visit".equals(type) ? Constants.getPatryVisitObjects : Constants.getPatryHelpObjects,
                mRetrofit, map);
        // An interrupted request returns without refreshing or reporting an error.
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
    protected void parseMessages(String str) {
        List<Contactor> contactors = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(str);
            // Status 0, or no status, shows desc and adds no rows, though the page-0 clear below
            // still runs.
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
        // Page 0 replaces the list and later pages append.
        if (mPageManager.getPageIndex() == 0) {
            mContactors.clear();
        }
        mContactors.addAll(contactors);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        Contactor contactor = (Contactor) object;
        // A null or empty flag stores the picked contact in Realm. A non-empty flag opens the
        // record form with the contact's name, id, year and type instead.
        if (TextUtils.isEmpty(flag)) {
            ContactorServer contactorServer = new ContactorServer();
            contactorServer.addContactorToRealm(contactor);
            contactorServer.closeRealm();
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("visitObjectName", contactor.getVisitObjectName());
            map.put("partyVisitId", contactor.getId());
            map.put("year", year);
            map.put("type", type);
            openActivity(AddContactActivity_.class, map);
        }
        // Runs in both branches, so one tap always closes the picker.
        finish();
    }
}
