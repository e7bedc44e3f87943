/*
 * Loads the points ranking page by page on a background thread and shows it in a list, with a
 * header for the current member's own place. loadData builds the page request from mPageManager
 * and hands the reply to parseMessages on the UI thread. parseMessages fills mSortInfos, the list
 * SortAdapter was built on, and stores curSort for setCurUser to draw the header. The header
 * starts hidden and is shown only once a reply carries curData. onDestroy cancels the background
 * task by the same id that loadData is registered under.
 */
package cn.brilelix.partybuild.fragment.sort;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.sort.SortAdapter;
import cn.brilelix.partybuild.data.sort.SortInfo;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;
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
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯：积分排行，头部是当前用户自己的排名
 */
@EFragment(R.layout.fragment_sortlist)
public class SortListFragment extends BaseRecycleFragment {
    public static final String TAG = SortListFragment.class.getName();

    @FragmentArg
    boolean isShowTitle;
    @FragmentArg
    String queryType;
    @FragmentArg
    String url;

    @ViewById
    TextView other;
    @ViewById
    TextView score;
    @ViewById
    TextView organ;
    @ViewById
    TextView name;
    @ViewById(R.id.head_pic)
    SimpleDraweeView headPic;
    @ViewById
    TextView sortNum;
    @ViewById
    ImageView sortImage;
    @ViewById(R.id.sort_label_root)
    RelativeLayout sortLabelRoot;
    @ViewById
    View sort_header;

    /**
     * Shared with the adapter, so it is only cleared and appended to, never reassigned.
     */
    private List<SortInfo> mSortInfos = new ArrayList<>();
    private SortAdapter mSortAdapter;
    /**
     * Keeps the last parsed curData; a page without curData leaves the earlier value in place.
     */
    private SortInfo curSort;

    @AfterViews
    void setViews() {
        // The header stays hidden until setCurUser decides from parsed data.
        showView(sort_header, View.GONE);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mSortAdapter = new SortAdapter(getActivity(), mSortInfos);
        return mSortAdapter;
    }

    @Override
    @Background(id = "SortFragment_loadData")
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // The cast assumes the host activity is a BaseActivity, whose Retrofit carries the
        // request.
        String result = NetHelper.getByFieldMap(Constants.getRankingPage, ((BaseActivity) getActivity()).getRetrofit(), map);
        // "interrupted" comes back when onDestroy interrupted this task; the reply is dropped so
        // no UI work runs after the fragment is gone.
        if ("interrupted".equals(result))
            return;
        if (TextUtils.isEmpty(result)) {
            loadError();
        } else {
            parseMessages(result);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<SortInfo> sortInfos = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(servData);
            // optInt gives 0 for a missing or non-numeric status, so such replies are also treated
            // as a failure and only the desc text is shown.
            if ("0".equals("" + object.optInt("status"))) {
                showToastInUI(getActivity(), object.optString("desc"));
            } else {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    Gson gson = new Gson();
                    sortInfos.addAll(gson.fromJson(data.optString("data"),
                            new TypeToken<List<SortInfo>>() {
                            }.getType()));
                    if (data.has("curData"))
                        curSort = gson.fromJson(data.optString("curData"), SortInfo.class);
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 replaces the list and later pages append: 10 rows on page 0 give 10 items, and
        // the next 10 on page 1 give 20.
        if (mPageManager.getPageIndex() == 0) {
            mSortInfos.clear();
        }
        mSortInfos.addAll(sortInfos);
        refreshView();
        setCurUser();
    }

    /**
     * 当前用户的排名，没有时隐藏头部
     */
    private void setCurUser() {
        if (curSort == null || sort_header == null) {
            showView(sort_header, View.GONE);
            return;
        }
        sort_header.setVisibility(View.VISIBLE);
        // The adapter fills the header's rank image and number from curSort.
        mSortAdapter.setCurUserSort(sortImage, sortNum, curSort);
        name.setText(curSort.getOwnerName());
        organ.setText(curSort.getOrganName());
        // The score gets the 分 suffix, so 88 shows as 88分.
        score.setText(curSort.getScore() + "分");
        showPic(curSort.getPhotoUri(), headPic);
        // With a releaseNum of 5 the line reads "距离上一名还差 5分 再接再厉" with the 5 in red; without one
        // the line is hidden.
        if (StringUtil.isNotEmpty(curSort.getReleaseNum())) {
            other.setText(Html.fromHtml("<font color=#666666>距离上一名还差</font> <font color=#ce1724>"
                    + curSort.getReleaseNum() + "</font><font color=#666666>分 再接再厉</font>"));
            other.setVisibility(View.VISIBLE);
        } else {
            other.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // true interrupts a running request, which makes NetHelper return "interrupted".
        BackgroundExecutor.cancelAll("SortFragment_loadData", true);
        super.onDestroy();
    }
}
