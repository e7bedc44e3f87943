/*
 * Shows one year's visit-contact statistics for the signed-in party member: two circular charts, a
 * completion rate and the member's name. setViews sets both charts to zero and reads the member id
 * from the locally stored user. Each onResume then starts loadData in the background, which
 * fetches base info for that member and year and passes the reply to parseMessages. Four click
 * handlers open the contact-entry or record screens with year and a visit or help type. onDestroy
 * closes the user store and cancels pending loads.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.visitcontact.ContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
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
 * 走访联系服务群众
 */

@EFragment(R.layout.fragment_visit_contact)
public class VisitContactFragment extends BaseFragment {

    public static final String TAG = "cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragment";

    /**
     * These type values are passed to the opened screens so that visit entries are kept apart from
     * help entries.
     */
    public static final String TYPE_VISIT = "visit";
    public static final String TYPE_HELP = "help";
    /**
     * 年份
     */
    @FragmentArg
    int year;

    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;
    @ViewById(R.id.circular_statistics2)
     CircularStatisticsView mCircularStatisticsView2;

    @ViewById
    TextView member;

    @ViewById(R.id.finish_rate)
    TextView finishRate;

    /**
     * Source of the stored user. Its Realm is closed in onDestroy.
     */
    UserServer mUserServer = new UserServer();
    /**
     * setViews fills this in and loadData sends it as memberId. View setup finishes before
     * onResume, so the id is set before the first load starts.
     */
    private long partyMemberId;

    @AfterViews
    void setViews(){
        // Both charts start at zero, so they show empty values until the reply arrives.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0,0));
        mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(0,0));
        mCircularStatisticsView2.setLabel(new String[]{"实际走访","应走访"});
        //加载用户数据
        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        member.setText("党员"+user.getPersonName());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Data is fetched again on every resume, so the figures are reloaded after the user
        // returns from an opened screen.
        loadData();
    }

    @Background(id = "loadData")
    void loadData(){
        Map<String,Object> map = new HashMap<>();
        map.put("memberId",partyMemberId);
        map.put("year",year);
        // This call blocks on the background thread. The host activity must be a BaseActivity,
        // because its Retrofit instance is used.
        String ret = NetHelper.getByFieldMap(Constants.getVisitBaseInfo, ((BaseActivity)getActivity()).getRetrofit(), map);
        // A reply of "interrupted" ends the load quietly, without calling loadError.
        if ("interrupted".equals(ret)) {
            return;
        }
        // An empty or null reply is treated as a failed load.
        if (TextUtils.isEmpty(ret)) {
            loadError();
        } else {
            parseMessages(ret);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject json = new JSONObject(servData);
            // status 0 means the request failed
            if ("0".equals(json.optInt("status") + "")) {
                showToastInUI(getActivity(), json.optString("desc"));
                return;
            }

            JSONObject data = json.optJSONObject("data");
            if(data == null){
                return;
            }
            // A missing rate, or the literal text "null", shows as 0%. Any other value gets a
            // percent sign added, so 45 shows as 45%.
            if(TextUtils.isEmpty(data.optString("rate")) || "null".equals(data.optString("rate"))){
                // Each view is checked for null because this can run after onDestroyView has
                // cleared the view fields.
                if(finishRate!=null)finishRate.setText("0%");
            }else{
                if(finishRate!=null)finishRate.setText(data.optString("rate")+"%");
            }
            // optInt reads a missing key as 0, so absent counts show as zero.
            int finishedObjects = data.optInt("finishedVisitObject");
            int unfinishedObjects = data.optInt("unFinishedVisitObject");
            int finishedVisits = data.optInt("finishedVisits");
            int unfinishedVisits = data.optInt("unFinishedVisits");
            // The first chart puts finished visit objects against unfinished ones.
            if(mCircularStatisticsView!=null) mCircularStatisticsView.setVal(new CircularStatisticsView.Val(finishedObjects, unfinishedObjects));
            // The sweep angle is finishedVisits as a share of unfinishedVisits, in degrees. For example,
            // finishedVisits=3 and unfinishedVisits=4 gives 270; with no planned visits
            // (unfinishedVisits=0) it is 0.
            if(mCircularStatisticsView2!=null) mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(finishedVisits, unfinishedVisits, unfinishedVisits == 0 ? 0 : (float) finishedVisits / unfinishedVisits * 360f));
        } catch (JSONException e) {
            // Malformed JSON is logged and sent to loadError, the same path as an empty reply.
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
    }

    @Click(R.id.add_record)
    void addRecord(){
        Map<String,Object> map = new HashMap<>();
        // flag holds this class's simple name, and the type is visit. addHelpRecord differs only
        // by using the help type.
        map.put("flag", VisitContactFragment.class.getSimpleName());
        map.put("year",year);
        map.put("type", TYPE_VISIT);
        openActivity(ContactActivity_.class,getActivity(),map);
    }

    @Click(R.id.add_help_record)
    void addHelpRecord(){
        Map<String,Object> map = new HashMap<>();
        map.put("flag", VisitContactFragment.class.getSimpleName());
        map.put("year",year);
        map.put("type", TYPE_HELP);
        openActivity(ContactActivity_.class,getActivity(),map);

    }

    @Click(R.id.look_record)
    void lookRecord(){
        Map<String,Object> map = new HashMap<>();
        // The record screens get only year and type, with no flag.
        map.put("year",year);
        map.put("type", TYPE_VISIT);
        openActivity(RecordContactActivity_.class,getActivity(),map);
    }

    @Click(R.id.look_help_record)
    void lookHelpRecord(){
        Map<String,Object> map = new HashMap<>();
        map.put("year",year);
        map.put("type", TYPE_HELP);
        openActivity(RecordContactActivity_.class,getActivity(),map);
    }

    @Override
    public void onDestroy() {
        // Closes the Realm and cancels any task with the id loadData, interrupting it if it is
        // running, before the parent's teardown.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("loadData",true);
        super.onDestroy();
    }
}
