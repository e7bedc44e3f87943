/*
 * Shows yearly help statistics for the current party member: a completion rate text and two
 * circular charts, plus buttons to add or view help records. Each onResume rereads the user from
 * Realm and starts loadData on a background thread for that member and the year argument. loadData
 * hands the server reply to parseMessages on the UI thread. onDestroy closes the Realm and cancels
 * pending loads.
 */
package cn.brilelix.partybuild.fragment.help;

import android.text.TextUtils;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.help.HelporActivity_;
import cn.brilelix.partybuild.activity.help.RecordHelpActivity_;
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

@EFragment(R.layout.fragment_help)
public class HelpFragment extends BaseFragment {

    public static final String TAG = HelpFragment.class.getName();
    @ViewById(R.id.circular_statistics)
    CircularStatisticsView mCircularStatisticsView;
    @ViewById(R.id.circular_statistics2)
    CircularStatisticsView mCircularStatisticsView2;
    @ViewById
    TextView member;
    /**
     * Year sent to the server and to both record screens; it stays 0 when no argument is given.
     */
    @FragmentArg
    int year;
    @ViewById(R.id.finish_rate)
    TextView finishRate;

    /**
     * Used for the whole life of the fragment and closed in onDestroy.
     */
    UserServer mUserServer = new UserServer();
    /**
     * Set in each onResume before loadData reads it.
     */
    private long partyMemberId;

    @AfterViews
    void setViews() {
        // Both charts start at 0 of 0 until a server reply arrives.
        mCircularStatisticsView.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(0, 0));
        mCircularStatisticsView2.setLabel(new String[]{"实际帮扶", "应帮扶"});
    }

    @Override
    public void onResume() {
        // The user is read first so that partyMemberId is current for this request.
        User user = mUserServer.queryUserFromRealm();
        partyMemberId = user.getPartyMemberId();
        // loadData returns at once and the request runs in the background, so the member name
        // below is set before any reply is shown.
        loadData();
        member.setText("党员" + user.getPersonName());
        super.onResume();
    }

    @Background(id = "loadData")
    void loadData() {
        Map<String, Object> postMap = new HashMap<>();
        postMap.put("memberId", partyMemberId);
        postMap.put("year", year);
        String result = NetHelper.getByFieldMap(Constants.getHelpBaseInfo, ((BaseActivity)getActivity()).getRetrofit(), postMap);
        // An interrupted result ends the load without calling loadError.
        if ("interrupted".equals(result))
            return;
        // An empty or null reply counts as a failed load.
        if (TextUtils.isEmpty(result)) {
            loadError();
        } else {
            parseMessages(result);
        }
    }

    /**
     * 解析加载的数据
     *
     * @param servData
     */
    @UiThread
    void parseMessages(String servData) {
        try {
            JSONObject object = new JSONObject(servData);
            // A missing or non-numeric status reads as 0, which is the failure branch that toasts
            // desc.
            String status = object.optInt("status") + "";
            final String desc = object.optString("desc");
            if ("0".equals(status)) {
                showToastInUI(getActivity(), desc);
            } else {
                JSONObject dataObject = object.optJSONObject("data");
                // Without a data object nothing on screen changes.
                if (dataObject == null)
                    return;
                // A missing rate or the text null both show as 0%; otherwise the rate gets a
                // percent sign, so 85.5 becomes 85.5%.
                if(TextUtils.isEmpty(dataObject.optString("rate")) || "null".equals(dataObject.optString("rate"))) {
                    // The view fields are null once onDestroyView has run, and a reply can arrive
                    // after that.
                    if(finishRate != null)
                        finishRate.setText("0%");
                } else {
                    if(finishRate != null)
                        finishRate.setText(dataObject.optString("rate") + "%");
                }

                // Missing counts read as 0.
                int shouldHelp = dataObject.optInt("shouldHelp");
                int finishedHelp = dataObject.optInt("finishedHelpObject");
                if(mCircularStatisticsView2 != null)
                    mCircularStatisticsView2.setVal(new CircularStatisticsView.Val(finishedHelp, shouldHelp, shouldHelp == 0 ? 0 : ((float)finishedHelp / (float)shouldHelp) * 360));
            }
        } catch (JSONException e) {
            // Parse errors are only logged, and the charts keep their previous values.
            Loger.e("json parse error-->>" + e.getMessage());
        }

    }

    @Click(R.id.add_record)
    void addRecord() {
        Map<String, Object> arg = new HashMap<>();
        // Passes this class's simple name under flag, together with the year.
        arg.put("flag", HelpFragment.class.getSimpleName());
        arg.put("year", year);
        openActivity(HelporActivity_.class, getActivity(), arg);
    }

    @Click(R.id.look_record)
    void lookRecord() {
        // Opens the record list for the same year.
        openActivity(RecordHelpActivity_.class, getActivity(), "year", year);
    }

    @Override
    public void onDestroy() {
        // Closes the Realm, then cancels loads with the id loadData, interrupting one that is
        // running.
        mUserServer.closeRealm();
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
