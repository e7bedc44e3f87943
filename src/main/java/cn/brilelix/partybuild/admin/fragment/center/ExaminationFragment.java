/*
 * Shows a yearly political checkup summary for the stored user's organization, with a total score,
 * a star rating and a detail popup for each of seven areas. When the views are ready it reads the
 * organ id, category and parent link ids from the stored user. It then starts seven background
 * requests, one per scope 0 to 6, to the same total-statistics endpoint, and collects each parsed
 * score on the UI thread until all seven are in. A tap on an area shows a progress dialog and runs
 * a separate request whose reply fills a popup. The shared cancelRequest flag, set when that
 * dialog is dismissed, stops every later step of that request.
 */
package cn.brilelix.partybuild.admin.fragment.center;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.MyRatingBar;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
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
 * 政治体检
 */
@EFragment(R.layout.fragment_examination)
public class ExaminationFragment extends BaseFragment {

    public final static String TAG = ExaminationFragment.class.getName();

    /**
     * When true the toolbar is shown and its title set; otherwise the toolbar is hidden.
     */
    @FragmentArg
    boolean isShowTitle;
    @ViewById
    TextView title;

    @ViewById
    TextView label;
    @ViewById
    LinearLayout toolbar;
    @ViewById
    TextView score;
    @ViewById
    TextView branch;
    @ViewById
    TextView name;
    @ViewById
    MyRatingBar ratingBar;

    /**
     * The detail popup now on screen; showPop dismisses it before making a new one, so at most one
     * is open, and onDestroy dismisses it.
     */
    private ViewPopupWindow mPop;
    private ProgressDialog progressDialog;

    UserServer mUserServer = new UserServer();
    /**
     * Copied from the stored user in setViews and read by the background requests as query fields,
     * so setViews must run before any request.
     */
    long organId;
    private String category;
    String parentLinkIds;

    /**
     * Score of each scope reply in arrival order; appended only on the UI thread, so adds do not
     * race, and summed once its size reaches seven.
     */
    private List<Double> mList = new ArrayList<>();
    private double totalScore;

    /**
     * Set by the progress dialog's dismiss listener and reset on each tap; checked after the
     * network call, on the UI thread and before the popup is shown, so a dismissed request opens
     * no popup and reports no error.
     */
    private boolean cancelRequest;

    @AfterViews
    void setViews() {
        // A recreated view loads the seven scopes again from none.
        mList.clear();
        totalScore = 0;
        // The organ id, category and parent link ids are kept for the requests below, and the
        // short name labels the branch.
        User user = mUserServer.queryUserFromRealm();
        organId = user.getOrganId();
        category = user.getCategory();
        parentLinkIds = user.getParentLinkIds();
        label.setText(Calendar.getInstance().get(Calendar.YEAR) + "年度政治体检情况");
        branch.setText(user.getShortName());

        if (isShowTitle) {
            title.setText("政治体检中心");
            toolbar.setVisibility(View.VISIBLE);
        } else
            toolbar.setVisibility(View.GONE);

        // Each call runs on its own background id, so all seven requests can be in flight together
        // and onDestroy can cancel each by id. Replies may arrive in any order; only their sum is
        // used.
        getRewardStatis();
        getRecognizeStatis();
        getTeamStatis();
        getEducationStatis();
        getFeeStatis();
        getLifeStatis();
        getServeStatis();
    }

    @Background(id = "reward")
    void getRewardStatis() {
        loadStatisData(0);
    }

    @Background(id = "recognize")
    void getRecognizeStatis() {
        loadStatisData(1);
    }

    @Background(id = "team")
    void getTeamStatis() {
        loadStatisData(2);
    }

    @Background(id = "education")
    void getEducationStatis() {
        loadStatisData(3);
    }

    @Background(id = "fee")
    void getFeeStatis() {
        loadStatisData(4);
    }

    @Background(id = "life")
    void getLifeStatis() {
        loadStatisData(5);
    }

    @Background(id = "serve")
    void getServeStatis() {
        loadStatisData(6);
    }

    /**
     * Runs on the calling background thread and sends scope, organ id, current year and parent
     * link ids as query fields. If the host activity has no RetrofitUtil it returns silently, so
     * that scope never adds to mList and the total is not shown.
     */
    void loadStatisData(int scope) {
        Map<String, Object> map = new HashMap<>();
        map.put("scope", scope);
        map.put("organId", organId);
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        map.put("parentLinkIds", parentLinkIds);

        RetrofitUtil instance = ((BaseActivity) getActivity()).getRetrofitUtil();
        if (instance == null)
            return;
        // Both timeouts are raised to 600000 on the activity's instance before its Retrofit client
        // is built for this call.
        instance.setConnectTimeout(600000).setReadTimeout(600000);
        String result = NetHelper.getByFieldMap(Constants.getTotalStatis, instance.setRetrofit(), map);
        // A reply of interrupted is treated as a cancelled task and dropped without an error
        // message.
        if ("interrupted".equals(result))
            return;
        if (TextUtils.isEmpty(result)) {
            loadError();
            return;
        }

        parseStatisScore(result, scope);
    }

    /**
     * On the UI thread: a status of 0 shows the server's desc as a toast and adds nothing; a
     * missing data object adds nothing; a missing or non-number totalScore throws and is logged.
     * In each of these cases mList stays below seven and the score and stars keep their old text.
     */
    @UiThread
    void parseStatisScore(String result, int scope) {
        try {
            JSONObject json = new JSONObject(result);
            String status = "" + json.optInt("status");
            if ("0".equals(status)) {
                showToastInUI(getActivity(), json.optString("desc"));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if (data == null)
                return;
            mList.add(data.getDouble("totalScore"));

            // Only the seventh reply sums the list, so the total is written once. Example: seven
            // scores of 10 give 70, and the bar gets 70 / 100 * 5 = 3.5 stars.
            if (mList.size() == 7) {
                for (Double d : mList) {
                    totalScore += d;
                }
                // The views may already be gone if the fragment's view was destroyed before this
                // callback ran.
                if (score != null)
                    score.setText(totalScore + "");
                if (ratingBar != null)
                    ratingBar.setSelNum((float) (totalScore / 100.00 * 5));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * One handler for all seven area views. The ids map to the scopes that operate handles, so
     * life asks for scope 6 (organization life) and serve for scope 5 (serving the masses).
     */
    @Click({R.id.reward, R.id.recognize, R.id.serve, R.id.life, R.id.education, R.id.team, R.id.fee})
    void reward(View view) {
        // When the base fragment's hasClick check returns true, the tap is ignored.
        if (hasClick(getActivity()))
            return;

        // Cleared before the dialog is shown, so a dismissal left over from an earlier tap does
        // not cancel this one.
        cancelRequest = false;

        showProgressDialog(getActivity(), R.string.please_wait, R.string.loding);
        progressDialog = ((BaseActivity) getActivity()).getProgressDialog();
        // Dismissing the dialog marks the request cancelled and interrupts the getStatis task; the
        // flag is still needed because a reply may already be posted to the UI thread.
        if (progressDialog != null)
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancelRequest = true;
                    BackgroundExecutor.cancelAll("getStatis", true);
                }
            });
        switch (view.getId()) {
            case R.id.reward:
                getStatis(0);
                break;
            case R.id.recognize:
                getStatis(1);
                break;
            case R.id.team:
                getStatis(2);
                break;
            case R.id.education:
                getStatis(3);
                break;
            case R.id.fee:
                getStatis(4);
                break;
            case R.id.life:
                getStatis(6);
                break;
            case R.id.serve:
                getStatis(5);
                break;
            // Any other id closes the dialog just opened, since no request will close it.
            default:
                dismissProgressDialog(getActivity());
                break;
        }
    }

    /**
     * Same query as loadStatisData, but on the activity's Retrofit directly and with its timeouts
     * unchanged. An empty reply reports an error only when the dialog has not been dismissed.
     */
    @Background(id = "getStatis")
    void getStatis(int scope) {
        Map<String, Object> map = new HashMap<>();
        map.put("scope", scope);
        map.put("organId", organId);
        map.put("year", Calendar.getInstance().get(Calendar.YEAR));
        map.put("parentLinkIds", parentLinkIds);

        if (((BaseActivity) getActivity()).getRetrofit() == null)
            return;
        String result = NetHelper.getByFieldMap(Constants.getTotalStatis, ((BaseActivity) getActivity()).getRetrofit(), map);
        if ("interrupted".equals(result))
            return;
        if (TextUtils.isEmpty(result)) {
            if (!cancelRequest)
                loadError();
            return;
        }
        // The dialog may have been dismissed while the call was blocking; returning here posts
        // nothing to the UI thread.
        if (cancelRequest)
            return;
        parseStatis(result, scope);
    }

    @UiThread
    void parseStatis(String result, int scope) {
        // Checked again because the flag can change between posting this call and its running on
        // the UI thread.
        if (cancelRequest)
            return;

        // Closed before parsing, so a status-0 toast or a parse error still leaves no dialog on
        // screen.
        dismissProgressDialog(getActivity());

        try {
            JSONObject json = new JSONObject(result);
            String status = "" + json.optInt("status");
            if ("0".equals(status)) {
                showToastInUI(getActivity(), json.optString("desc"));
                return;
            }
            operate(json.optJSONObject("data"), scope);

        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    /**
     * Fills a popup for the scope. Scope 0 inflates the reward layout; the other scopes share one
     * five-line layout and clear the lines they do not use. optInt gives 0 for a missing count.
     */
    private void operate(JSONObject data, int scope) {
        if (cancelRequest)
            return;

        if (data == null)
            return;
        // Two fixed decimals: 87.5 becomes 87.50. A missing rate makes optDouble return NaN, which
        // fails the > 0 test, so it shows 0 like a zero or negative rate.
        DecimalFormat df = new DecimalFormat("0.00");
        switch (scope) {
            case 0:
                View v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_reward, null);
                TextView popTitle = (TextView) v.findViewById(R.id.pop_title);
                TextView line1 = (TextView) v.findViewById(R.id.pop_1);
                TextView line2 = (TextView) v.findViewById(R.id.pop_2);
                TextView line3 = (TextView) v.findViewById(R.id.pop_3);
                TextView line4 = (TextView) v.findViewById(R.id.pop_4);
                TextView line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("奖励表彰");
                JSONObject organCite = data.optJSONObject("organCite");
                line1.setText(organCite.optInt("zhongyang") + "名国家级表彰");
                line2.setText(organCite.optInt("shengji") + "名省级表彰");
                line3.setText(organCite.optInt("shiji") + "名市级表彰");
                line4.setText(organCite.optInt("qu") + "名区级表彰");
                line5.setText(organCite.optInt("zhenjie") + "名街级表彰");
                showPop(v);
                break;
            case 1:
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("组织设置");
                JSONObject organSet = data.optJSONObject("organSet");
                // Only an isOk of 1 shows the reasonable text; any other value, including a
                // missing one read as 0, shows the other.
                if (organSet.optInt("isOk") == 1)
                    line1.setText("本级合理");
                else
                    line1.setText("本级不合理");
                // For the category DZZLB_JCZZ_ZB the two sub-organization lines are left blank.
                if ("DZZLB_JCZZ_ZB".equals(category)) {
                    line2.setText("");
                    line3.setText("");
                } else {
                    line2.setText("所属党组织" + organSet.optInt("subIsOk") + "个合理");
                    line3.setText("所属党组织" + organSet.optInt("subIsNotOk") + "个不合理");
                }
                line4.setText("");
                line5.setText("");
                showPop(v);
                break;
            case 2:
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("队伍建设");
                JSONObject teamBuild = data.optJSONObject("teamBuild");
                if (teamBuild.optInt("isOk") == 1)
                    line1.setText("本级合理");
                else
                    line1.setText("本级不合理");
                line2.setText("所属党组织" + teamBuild.optInt("subIsOk") + "个合理");
                line3.setText("所属党组织" + teamBuild.optInt("subIsNotOk") + "个不合理");
                line4.setText("");
                line5.setText("");
                showPop(v);
                break;
            case 3:
                JSONObject education = data.optJSONObject("education");
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("教育培训");
                line1.setText("中心组理论学习按时参加率" + education.optInt("zxll") + "%");
                line2.setText("党务工作者集中培训按时参加率" + education.optInt("jzpx") + "%");
                line3.setText("党务集中参加学习按时率" + education.optInt("jzxx") + "%");
                line4.setText("");
                line5.setText("");
                showPop(v);
                break;
            case 4:
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("党员发展与党费情况");
                JSONObject partyDevelopFee = data.optJSONObject("partyDevelopFee");
                double partyDevelopRate = partyDevelopFee.optDouble("partyDevelopRate");
                line1.setText("发展党员情况合理率为" + (partyDevelopRate > 0 ? df.format(partyDevelopRate) : "0") + "%");
                double partyFeeRate = partyDevelopFee.optDouble("partyFeeRate");
                line2.setText("所属党组织党费按时缴纳率为" + (partyFeeRate > 0 ? df.format(partyFeeRate) : "0") + "%");
                line3.setText("");
                line4.setText("");
                line5.setText("");
                showPop(v);
                break;
            case 5:
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("服务群众");
                JSONObject serveMass = data.optJSONObject("serveMass");
                double partyGuideRate = serveMass.optDouble("partyGuideRate");
                line1.setText("所属党组织党建指导员完成率" + (partyGuideRate > 0 ? df.format(partyGuideRate) : "0") + "%");
                double visitRate = serveMass.optDouble("visitRate");
                line2.setText("走访联系完成率" + (visitRate > 0 ? df.format(visitRate) : "0") + "%");
                double helpRate = serveMass.optDouble("helpRate");
                line3.setText("结对帮扶完成率" + (helpRate > 0 ? df.format(helpRate) : "0") + "%");
                line4.setText("认领微心愿" + serveMass.optInt("acceptWish") + "个");
                line5.setText("完成微心愿" + serveMass.optInt("finishWish") + "个");
                showPop(v);
                break;
            case 6:
                v = getActivity().getLayoutInflater().inflate(R.layout.popup_examination_other, null);
                popTitle = (TextView) v.findViewById(R.id.pop_title);
                line1 = (TextView) v.findViewById(R.id.pop_1);
                line2 = (TextView) v.findViewById(R.id.pop_2);
                line3 = (TextView) v.findViewById(R.id.pop_3);
                line4 = (TextView) v.findViewById(R.id.pop_4);
                line5 = (TextView) v.findViewById(R.id.pop_5);
                popTitle.setText("组织生活");
                JSONObject organLife = data.optJSONObject("organLife");
                double shykRate = organLife.optDouble("shykRate");
                line1.setText("三会一课按时完成率" + (shykRate > 0 ? df.format(shykRate) : "0") + "%");

                double zzshhRate = organLife.optDouble("zzshhRate");
                line2.setText("组织生活会按时完成率" + (zzshhRate > 0 ? df.format(zzshhRate) : "0") + "%");

                double mzshhRate = organLife.optDouble("mzshhRate");
                line3.setText("民主生活会按时完成率" + (mzshhRate > 0 ? df.format(mzshhRate) : "0") + "%");

                double ztdrRate = organLife.optDouble("ztdrRate");
                line4.setText("主题党日按时完成率" + (ztdrRate > 0 ? df.format(ztdrRate) : "0") + "%");

                double dgwhyRate = organLife.optDouble("dgwhyRate");
                line5.setText("党工会/党组会议按时完成率" + (dgwhyRate > 0 ? df.format(dgwhyRate) : "0") + "%");
                // For the same category the second and fifth lines are hidden, not just blanked,
                // so the popup shrinks.
                if ("DZZLB_JCZZ_ZB".equals(category)) {
                    showView(line2, View.GONE);
                    showView(line5, View.GONE);
                }
                showPop(v);
                break;
            default:
                dismissProgressDialog(getActivity());
                break;
        }
    }

    /**
     * Replaces any open popup with one holding v, full width and content height, centred over this
     * fragment's root view. A dismissal that happens after parsing still stops it here.
     */
    public void showPop(View v) {
        if (cancelRequest)
            return;

        if (mPop != null)
            mPop.dismiss();
        mPop = new ViewPopupWindow(v, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        // Both the blank area and the close control dismiss the popup; the listeners read mPop at
        // tap time, which is this popup unless a newer one replaced it.
        v.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    /**
     * Closes the Realm the user was read from, dismisses the popup and interrupts every background
     * id this fragment uses, the tap request and the seven score loads, before the base class
     * tears down.
     */
    @Override
    public void onDestroy() {
        mUserServer.closeRealm();
        if (mPop != null)
            mPop.dismiss();
        BackgroundExecutor.cancelAll("getStatis", true);
        BackgroundExecutor.cancelAll("reward", true);
        BackgroundExecutor.cancelAll("recognize", true);
        BackgroundExecutor.cancelAll("team", true);
        BackgroundExecutor.cancelAll("education", true);
        BackgroundExecutor.cancelAll("fee", true);
        BackgroundExecutor.cancelAll("life", true);
        BackgroundExecutor.cancelAll("serve", true);

        super.onDestroy();
    }
}
