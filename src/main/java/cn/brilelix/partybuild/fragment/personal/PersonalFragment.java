/*
 * Shows the stored user's profile header with their score and ranking, and links to related
 * screens and to logout. onResume reads the user from the local store, fills the header and starts
 * loadData, which fetches the ranking off the main thread and hands the JSON to parseMessages on
 * the UI thread. Logout follows the same path: logout opens a progress dialog, logoff calls the
 * server in the background, and handleData clears the stored user and returns to login. onDestroy
 * cancels both background tasks by id before closing the store.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.personal.AboutActivity_;
import cn.brilelix.partybuild.activity.personal.ArchivesActivity_;
import cn.brilelix.partybuild.activity.personal.ChangePasswordActivity_;
import cn.brilelix.partybuild.activity.personal.UserInfoActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.DateUtil;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_personal)
public class PersonalFragment extends BaseFragment{
    public static final String TAG = PersonalFragment.class.getName();

    @ViewById(R.id.head_pic)
    SimpleDraweeView headPic;
    @ViewById
    RelativeLayout bar;
    @ViewById
    TextView name;
    @ViewById
    TextView toPartyTime;
    @ViewById
    TextView organName;
    @ViewById(R.id.integrated_integral)
    TextView integratedIntegral;
    @ViewById(R.id.my_sort)
    TextView mySort;

    /**
     * Set in onResume from the stored user and sent as userId by loadData; it stays 0 until a user
     * is found.
     */
    private long memberId;
    /**
     * Used to read and delete the stored user; closeRealm in onDestroy ends its use, so no query
     * may follow it.
     */
    UserServer mUserServer = new UserServer();

    @Override
    public void onResume() {
        super.onResume();
        User user = mUserServer.queryUserFromRealm();
        // With no stored user, the header keeps its layout text and no ranking request is sent.
        if (user == null) return;
        memberId = user.getPartyMemberId();
        // An empty image URL leaves the current picture in place.
        if(!TextUtils.isEmpty(user.getImgUrl()))headPic.setImageURI(Uri.parse(user.getImgUrl()));
        // Shows DateUtil.getYMD of the stored join time followed by the fixed suffix; an empty
        // join time leaves the text unchanged.
        if (user != null && StringUtil.isNotEmpty(user.getJoinTime()))toPartyTime.setText(DateUtil.getYMD(user.getJoinTime())+" 入党");
        name.setText(user.getPersonName());
        organName.setText(user.getOrganName());
        // Runs on every resume, so the score and rank are fetched again each time the fragment
        // comes back.
        loadData();
    }

    @AfterViews
    void setViews(){
        // Applies 35dp top padding on API 19 and later except API 21: API 19 and 22 get it, while
        // API 18 and API 21 keep the layout's padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP){
            bar.setPadding(DensityUtil.dip2px(getActivity(), 10),
                    DensityUtil.dip2px(getActivity(), 35),
                    DensityUtil.dip2px(getActivity(), 10),
                    DensityUtil.dip2px(getActivity(), 10));
        }
    }

    /**
     * This id must match the one cancelled in onDestroy.
     */
    @Background(id = "PersonalFragment_loadData")
    void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", memberId);
        String servData = NetHelper.getByFieldMap(Constants.getUserInfo, ((BaseActivity) getActivity()).getRetrofit(), map);
        // An "interrupted" result ends the task with nothing shown; an empty one goes to
        // loadError.
        if ("interrupted".equals(servData)) return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject json = new JSONObject(servData);
            // status is read as an int (0 when missing) and compared as text, so any non-zero
            // status, e.g. 1 giving "1", is treated as data to show; 0 shows the server's desc
            // instead.
            if (!"0".equals(json.optInt("status") + "")) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    JSONObject rankEO = dataJson.optJSONObject("rankEO");
                    // A missing data or rankEO object leaves both counters untouched; a missing
                    // score or ranking inside rankEO shows as 0.
                    if (rankEO != null) {
                        int score = rankEO.optInt("score");
                        int ranking = rankEO.optInt("ranking");
                        integratedIntegral.setText("" + score);
                        mySort.setText("" + ranking);
                    }
                }
            } else {
                showToastInUI(getActivity(), json.optString("desc"));
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the counters keep their old values.
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click(R.id.integrated_integral_container)
    void integratedIntegral(){

    }

    @Click(R.id.my_sort_container)
    void mySort(){

    }

    @Click
    void organizeInfo() {
        openActivity(ArchivesActivity_.class,  getActivity());
    }

    @Click
    void favorite() {
        // Opens the record-contact screen with flag "personal" and type "visit" as extras.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("flag","personal");
        map.put("type", "visit");
        openActivity(RecordContactActivity_.class, getActivity(), map);
    }

    @Click
    void footprint() {
        // Opens the web view on Constants.detail with its title bar shown.
        Map<String, Object> map = new HashMap<>();
        map.put("_title","体检");
        map.put("_isShowTitle",true);
        map.put("_url",Constants.detail);
        openActivity(WebViewActivity_.class, getActivity(), map);
    }

    @Click
    void password() {
        openActivity(ChangePasswordActivity_.class, getActivity());
    }

    @Click
    void about() {
        openActivity(AboutActivity_.class,  getActivity());
    }

    @Click
    void layoutPersonal() {
        openActivity(UserInfoActivity_.class,  getActivity());
    }

    @Click
    void logout(){
        // The dialog opened here is closed either by logoff on an empty reply or by handleData.
        showProgressDialog(getActivity(), R.string.please_wait, R.string.logoffing);
        logoff();
    }

    @Override
	public void onDestroy() {
        // These ids match the @Background ids in this class; running tasks are interrupted, and
        // both are cancelled before the user store is closed.
        BackgroundExecutor.cancelAll("PersonalFragment_logoff",true);
        BackgroundExecutor.cancelAll("PersonalFragment_loadData",true);
        //关闭数据库
        mUserServer.closeRealm();
        super.onDestroy();
	}

    @Background(id = "PersonalFragment_logoff")
    void logoff(){
        String messages = NetHelper.getNoField(Constants.logoff,((BaseActivity) getActivity()).getRetrofit());
        if ("interrupted".equals(messages)) return;
        if (TextUtils.isEmpty(messages)) {
            dismissProgressDialog(getActivity());
            showToastInUI(getActivity(), R.string.server_error);
            return;
        }
        handleData(messages);
    }

    @UiThread
    void handleData(String messages){
        Loger.d(messages);
        // The dialog is dismissed before the isDestroy check, so it closes even when the fragment
        // is already gone.
        dismissProgressDialog(getActivity());
        if(isDestroy)return;
        try {
            JSONObject json = new JSONObject(messages);
            int status = json.optInt("status");
            // Status 0 shows desc and leaves the user logged in. Any other status deletes the
            // stored user, opens login and finishes the host activity.
            if ("0".equals(status + "")) {
                showToastInUI(getActivity(), json.optString("desc"));
            } else {
                mUserServer.deleUserFromRealm();
                openActivity(LoginActivity_.class, getActivity());
                getActivity().finish();
            }
        } catch (JSONException e) {
            // Malformed JSON is only logged; the dialog has already been dismissed.
            Loger.e("json parse error-->>"+e.getMessage());
        }
    }
}
