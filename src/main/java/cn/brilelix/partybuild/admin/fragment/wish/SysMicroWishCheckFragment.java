/*
 * Shows the admin review list of micro wishes and lets an admin approve or reject one. loadData
 * fetches pages from _url with only paging parameters, and parseMessages fills mMicroWishs, the
 * list the adapter shows. The adapter reports an item through operate, which opens a centred popup
 * with the applicant's details and pass and no-pass buttons. Each button calls approveMicroWish
 * with 1 or 2 in the background. parseResult shows the outcome and reloads on success. onDestroy
 * closes the popup and cancels both background task ids.
 */
package cn.brilelix.partybuild.admin.fragment.wish;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.adapter.wish.SysMicroWishCheckAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Des:微心愿审核Fragment
 */
@EFragment(R.layout.xrecycleview)
public class SysMicroWishCheckFragment extends BaseRecycleFragment implements SysMicroWishCheckAdapter.OperInterface {

    /**
     * Shared with the adapter, so it is only cleared or appended to, never replaced.
     */
    private List<MicroWish> mMicroWishs = new ArrayList<>();
    @FragmentArg
    String _url;

    /**
     * A new popup is created each time operate runs; this field always holds the latest one.
     */
    private ViewPopupWindow mPop;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new SysMicroWishCheckAdapter(getActivity(), mMicroWishs, this);
    }

    @Background(id = "loadData")
    @Override
    protected void loadData() {
        // Only the page size and index go with this request; the list has no filter or search.
        String result = NetHelper.getNoFieldPages(_url, ((BaseActivity) getActivity()).getRetrofit(), mPageManager.getPageSize(), mPageManager.getPageIndex());
        if ("interrupted".equals(result)) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            loadError();
            return;
        }
        parseMessages(result);
        refreshView();
    }

    @UiThread
    void parseMessages(String result) {
        List<MicroWish> ds = new ArrayList<>();
        try {
            JSONObject jb = new JSONObject(result);
            // A missing status reads as 0, so it is treated as a failure like an explicit 0.
            if ("0".equals("" + jb.optInt("status"))) {
                showToastInUI(getActivity(), jb.optString("desc"));
            } else {
                JSONObject data = jb.optJSONObject("data");
                if (null != data) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    String ss = data.optString("data");
                    if (StringUtil.isNotNull(ss))
                        ds.addAll(new Gson().fromJson(ss, new TypeToken<List<MicroWish>>() {
                        }.getType()));
                }
            }
        } catch (JSONException | JsonSyntaxException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(getActivity(), R.string.server_error);
        }
        // Page 0 replaces the list and later pages append; this runs even after a failed reply.
        if (mPageManager.getPageIndex() == 0) mMicroWishs.clear();
        mMicroWishs.addAll(ds);
        Loger.d(mMicroWishs);
    }

    @Override
    public void onAdapterItemClickListen(Object data) {
        super.onAdapterItemClickListen(data);
        MicroWish m = (MicroWish) data;
        Map<String, Object> maps = new HashMap<>();
        maps.put("_title", m.getWishTitle());
        maps.put("_url", m.getUri());
        openActivity(WebViewActivity_.class, getActivity(), maps);
    }

    @Override
    public void operate(final MicroWish m) {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popup_wish_check_operate, null);
        TextView pop_name = (TextView) popView.findViewById(R.id.pop_name);
        TextView pop_title = (TextView) popView.findViewById(R.id.pop_title);
        TextView pop_phone = (TextView) popView.findViewById(R.id.pop_phone);
        TextView pop_address = (TextView) popView.findViewById(R.id.pop_address);
        TextView pop_time = (TextView) popView.findViewById(R.id.pop_time);
        // The name, phone, address and time fields always keep their label and stay empty when
        // there is no value. The title is left as the layout has it when missing.
        if (StringUtil.isNotNull(m.getApplyMemname())) {
            pop_name.setText("许愿人：" + m.getApplyMemname());
        } else pop_name.setText("许愿人：");
        if (StringUtil.isNotNull(m.getWishTitle())) {
            pop_title.setText(m.getWishTitle());
        }
        if (StringUtil.isNotNull(m.getApplyPhone())) {
            pop_phone.setText("联系电话：" + m.getApplyPhone());
        } else pop_phone.setText("联系电话：");
        if (StringUtil.isNotNull(m.getApplyMemAddress())) {
            pop_address.setText("地址：" + m.getApplyMemAddress());
        } else pop_address.setText("地址：");
        if (StringUtil.isNotNull(m.getApplyDate())) {
            pop_time.setText("提交时间：" + m.getApplyDate());
        } else pop_time.setText("提交时间：");
        popView.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPop is read when the click happens, and by then the assignment at the end of
                // this method has run.
                mPop.dismiss();
            }
        });
        popView.findViewById(R.id.pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 approves and 2 rejects. The popup closes at once without waiting for the
                // request, which runs in the background.
                approveMicroWish(m.getWishId(), 1);
                mPop.dismiss();

            }
        });
        popView.findViewById(R.id.no_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                approveMicroWish(m.getWishId(), 2);
                mPop.dismiss();
            }
        });
        popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        // The listeners are attached before mPop is assigned; this is fine because no click can
        // arrive before the popup is shown.
        mPop = new ViewPopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Closes any open review popup so it does not outlive the fragment.
        if (null != mPop) mPop.dismiss();
        BackgroundExecutor.cancelAll("loadData", true);
        BackgroundExecutor.cancelAll("approveMicroWish", true);
        super.onDestroy();
    }

    @Background(id = "approveMicroWish")
    void approveMicroWish(long wishId, int isApprove) {
        Map<String, Object> maps = new HashMap<>();
        maps.put("wishId", wishId);
        maps.put("isApprove", isApprove);
        // The review is always posted to Constants.approveMicroWish, whatever _url is.
        String result = NetHelper.postByFieldMap(Constants.approveMicroWish, ((BaseActivity) getActivity()).getRetrofit(), maps);
        if ("interrupted".equals(result)) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            // An empty reply takes the same error path as a failed list load.
            loadError();
            return;
        }
        parseResult(result);
    }

    @UiThread
    void parseResult(String result) {
        // The progress dialog is dismissed before the isDestroy check, so it closes even when the
        // fragment is already gone.
        dismissProgressDialog(getActivity());
        if (isDestroy) return;
        try {
            JSONObject jb = new JSONObject(result);
            if ("0".equals("" + jb.optInt("status"))) {
                showToastInUI(getActivity(), jb.optString("desc"));
            } else {
                // On success the list reloads so the reviewed wish shows its new state. A parse
                // error here is only logged, with no toast.
                showToastInUI(getActivity(), "审核成功！");
                onRefresh();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
