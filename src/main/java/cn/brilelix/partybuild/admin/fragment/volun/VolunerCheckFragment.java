/*
 * Shows a paged list of volunteer applications and lets the user approve or reject each one.
 * loadData fetches a page from _url on a background thread. parseMenus turns the JSON into
 * SysVoluner items on the UI thread, and refreshView then redraws. mSysVoluners is the list handed
 * to the adapter and is changed only inside parseMenus. operate opens a popup for one applicant
 * whose pass and no-pass buttons call approveMobileVol; a successful answer triggers onRefresh,
 * and tapping a row opens the detail screen for its volId.
 */
package cn.brilelix.partybuild.admin.fragment.volun;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.activity.volun.VolunerInfoActivity_;
import cn.brilelix.partybuild.admin.adapter.volun.VolunerCheckAdapter;
import cn.brilelix.partybuild.admin.adapter.volun.VolunerPopAdapter;
import cn.brilelix.partybuild.admin.data.SysVoluner;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.xrecycleview)
public class VolunerCheckFragment extends BaseRecycleFragment implements VolunerCheckAdapter.OperInterface {

    /**
     * Endpoint path for the list request, read from the fragment arguments; it stays null if none
     * was passed.
     */
    @FragmentArg
    String _url;

    /**
     * Passed to the adapter in setBaAdapter; parseMenus clears and fills it in place and never
     * reassigns it.
     */
    private List<SysVoluner> mSysVoluners = new ArrayList<>();

    @AfterViews
    void setViews() {
        // Only the bottom gets padding, 8 pixels, since setPadding takes pixel values.
        xrecycleview.setPadding(0, 0, 0, 8);
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new VolunerCheckAdapter(getActivity(), mSysVoluners, this);
    }

    @Background(id = "loadData")
    @Override
    protected void loadData() {
        // Blocks this background thread on the network call for the page manager's current size
        // and index.
        String ret = NetHelper.getNoFieldPages(_url, ((BaseActivity) getActivity()).getRetrofit(), mPageManager.getPageSize(), mPageManager.getPageIndex());
        // A result of "interrupted" ends the load quietly, with neither an error view nor a
        // refresh.
        if ("interrupted".equals(ret)) {
            return;
        }

        // An empty or null reply counts as a failed load.
        if (TextUtils.isEmpty(ret)) {
            loadError();
            return;
        }
        parseMenus(ret);
        // Posted to the UI thread after parseMenus, so it runs once the list has been updated.
        refreshView();
    }

    @UiThread
    void parseMenus(String servData) {
        List<SysVoluner> voluners = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(servData);
            // Any status other than 0 counts as success; optInt yields 0 when status is missing or
            // not a number, so such a reply takes the error branch and shows desc.
            if (!"0".equals(object.optInt("status") + "")) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    // Records the total page count from the reply in the page manager.
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    String d = data.optString("data");
                    Gson gson = new Gson();
                    // The inner data field holds the item array as a JSON string; a null result
                    // from Gson is skipped rather than added.
                    List<SysVoluner> applicants = gson.fromJson(d, new TypeToken<List<SysVoluner>>() {
                    }.getType());
                    if (applicants != null) {
                        voluners.addAll(applicants);
                    }
                }
            } else {
                showToastInUI(getActivity(), object.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page index 0 means a fresh load, so old rows are dropped, while later pages append. This
        // step also runs after a parse error, so a failed first page leaves the list empty.
        if (mPageManager.getPageIndex() == 0) {
            mSysVoluners.clear();
        }
        mSysVoluners.addAll(voluners);
    }

    /**
     * The most recently opened popup; each operate call replaces it, and the button handlers and
     * onDestroy dismiss whatever it holds at that moment.
     */
    private ViewPopupWindow mPop;

    @Override
    public void operate(final SysVoluner sysVoluner) {
        Loger.d(sysVoluner);
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_voluner_all_operate, null);
        mPop = new ViewPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        RecyclerView recyclerView = view.findViewById(R.id.pop_recy);
        TextView tvName = view.findViewById(R.id.pop_name);
        TextView tvBranch = view.findViewById(R.id.pop_branch);
        TextView tvTime = view.findViewById(R.id.pop_time);
        // Each field is filled only when its value is non-empty; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(sysVoluner.getPersonName())) {
            tvName.setText("申请人：" + sysVoluner.getPersonName());
        }
        if (!TextUtils.isEmpty(sysVoluner.getOrganName())) {
            tvBranch.setText(sysVoluner.getOrganName());
        }
        if (!TextUtils.isEmpty(sysVoluner.getApplyDate())) {
            tvTime.setText(sysVoluner.getApplyDate());
        }
        // Specialties are shown as tags in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        List<String> list = new ArrayList<>();
        String spe = sysVoluner.getVolServiceSpeName();
        if (!TextUtils.isEmpty(spe)) {
            // Each comma-separated name becomes one tag: "a,b," splits to ["a","b"] because split
            // drops trailing empty strings, and an empty or null value leaves no tags.
            String[] strs = spe.split(",");
            for (String str : strs) {
                list.add(str);
            }
        }
        recyclerView.setAdapter(new VolunerPopAdapter(getActivity(), list));
        view.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 sends approval and 2 sends rejection; the popup closes at once while the
                // request runs in the background.
                approveMobileVol(sysVoluner.getVolId(), 1);
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.no_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveMobileVol(sysVoluner.getVolId(), 2);
                mPop.dismiss();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes a popup that is still on screen before the fragment goes.
        if (mPop != null) {
            mPop.dismiss();
        }
        // Stops a pending list load or approval so it cannot post results after destroy.
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("approveMobileVol", true);
        super.onDestroy();
    }

    @Background(id = "approveMobileVol")
    void approveMobileVol(long volId, int isApprove) {
        Map<String, Object> params = new HashMap<>();
        params.put("volId", volId);
        params.put("isApprove", isApprove);
        // Posts volId and isApprove as form fields to the fixed approval endpoint, blocking this
        // background thread.
        String ret = NetHelper.postByFieldMap(Constants.approveMobileVol, ((BaseActivity) getActivity()).getRetrofit(), params);
        if ("interrupted".equals(ret)) {
            return;
        }

        // An empty reply is handled with loadError, the same way as a failed list load.
        if (TextUtils.isEmpty(ret)) {
            loadError();
            return;
        }
        parseResult(ret);
    }

    @UiThread
    void parseResult(String servData) {

        // The dialog is dismissed before the isDestroy check, so it closes even when the fragment
        // is gone; in that case the reply is then ignored.
        dismissProgressDialog(getActivity());
        if (isDestroy) return;

        try {
            JSONObject object = new JSONObject(servData);
            // Uses the same rule as parseMenus: any non-zero status is success, after which
            // onRefresh is called.
            if (!"0".equals(object.optInt("status") + "")) {
                showToastInUI(getActivity(), "审核成功！");
                onRefresh();
            } else {
                showToastInUI(getActivity(), object.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    public void onAdapterItemClickListen(Object o) {
        // The row object is cast to SysVoluner, and only its volId is passed on to the detail
        // screen.
        openActivity(VolunerInfoActivity_.class, getActivity(), "volId", ((SysVoluner) o).getVolId());
    }
}
