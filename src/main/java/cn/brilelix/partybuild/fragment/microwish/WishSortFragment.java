/*
 * Shows a ranked list of wish counts, with a header row for the current user's own rank. loadData
 * runs as a background task with the id "WishSortFragment_loadData". It sends the page index, the
 * page size and an optional status, then hands the reply text to parseMessages on the UI thread.
 * parseMessages merges the page into the shared mSortInfoList and updates curSort, then
 * refreshView redraws the list and setCurUser fills or hides the header. onDestroy cancels the
 * background task by the same id.
 */
package cn.brilelix.partybuild.fragment.microwish;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.microwish.WishSortAdapter;
import cn.brilelix.partybuild.data.microwishservice.MicroWishSort;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;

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
 * 心愿排行榜
 * Title: WishSortFragment
 */
@EFragment(R.layout.fragment_sortlist)
public class WishSortFragment extends BaseRecycleFragment {
    public final static String TAG = WishSortFragment.class.getName();

    @FragmentArg
    boolean isShowTitle;
    /**
     * When non-empty, this is sent as the "status" parameter; null or empty sends no status
     * filter.
     */
    @FragmentArg
    String queryType;

    @ViewById
    SimpleDraweeView head_pic;
    @ViewById
    TextView other;
    @ViewById
    TextView score;
    @ViewById
    TextView organ;
    @ViewById
    TextView name;
    @ViewById(R.id.sort_header)
    View sortHeader;
    @ViewById
    TextView sortNum;
    @ViewById
    ImageView sortImage;

    /**
     * Passed to WishSortAdapter in setBaAdapter and changed in place by parseMessages, so the
     * adapter sees new rows without being rebuilt.
     */
    List<MicroWishSort> mSortInfoList = new ArrayList<>();
    /**
     * Only overwritten when a reply contains "curData", so a later page without it keeps the
     * earlier value for setCurUser.
     */
    private MicroWishSort curSort;

    @AfterViews
    void setViews() {
        // Adds a vertical divider with spacing 2 in the colorEaeaea colour; the list background is
        // set to white below.
        MyDividerItemDecoration itemDecoration = new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL).setSpace(2).setStepPosition(0).setDividerColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
        xrecycleview.addItemDecoration(itemDecoration);
        xrecycleview.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.colorWhite));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new WishSortAdapter(getActivity(),mSortInfoList);
    }

    /**
     * The id must match the one passed to BackgroundExecutor.cancelAll in onDestroy, or the
     * request keeps running after the fragment is destroyed.
     */
    @Background(id = "WishSortFragment_loadData")
    @Override
    protected void loadData() {
        Map<String, Object> paramMap = new HashMap<>();
        // Page index and size come from mPageManager, so the same method serves both a first load
        // and later pages.
        paramMap.put("pageIndex", mPageManager.getPageIndex());
        paramMap.put("pageSize", mPageManager.getPageSize());
        if(StringUtil.isNotEmpty(queryType)){
            paramMap.put("status", queryType);
        }
        String message = NetHelper.getByFieldMap(Constants.getWishNums, ((BaseActivity) getActivity()).getRetrofit(),paramMap);
        // An "interrupted" reply returns without calling loadError, so no error state is shown;
        // only a null or empty reply counts as an error.
        if ("interrupted".equals(message)) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            loadError();
            return;
        }
        parseMessages(message);
    }

    @UiThread
    void parseMessages(String servData) {
        // Rows for this page are gathered here first and merged into mSortInfoList only after
        // parsing, so a JSONException leaves an empty page instead of a partial one.
        List<MicroWishSort> sortInfoList = new ArrayList<>();
        try {
            JSONObject servMess = new JSONObject(servData);
            // The status is read as an int, so a missing status becomes "0" and takes the toast
            // branch; any other value is treated as success.
            String messCode = "" + servMess.optInt("status");
            String desMess = servMess.optString("desc");
            if (!"0".equals(messCode)) {
                JSONObject jsonObject = servMess.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing "pageCount" sets the page count to 0.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    // The key is matched exactly as spelled here; a reply without it adds no rows
                    // for this page.
                    if (jsonObject.has("wishNumsListishList")) {
                        String listJson = jsonObject.optString("wishNumsListishList");
                        Gson gson = new Gson();
                        sortInfoList.addAll(gson.<List<MicroWishSort>>fromJson(listJson, new TypeToken<List<MicroWishSort>>() {
                        }.getType()));
                    }
                    if (jsonObject.has("curData")) {
                        String curData = jsonObject.optString("curData");
                        Gson gson = new Gson();
                        curSort = gson.fromJson(curData, new TypeToken<MicroWishSort>() {
                        }.getType());
                    }
                }
            } else {
                showToastInUI(getActivity(), desMess);
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Index 0 means a fresh load, so old rows are replaced; for example, page 2 is appended
        // after the rows already held.
        if (mPageManager.getPageIndex() == 0) {
            mSortInfoList.clear();
        }
        mSortInfoList.addAll(sortInfoList);
        // This runs even after a JSON error or a 0 status, so the list and header always reflect
        // whatever state is held now.
        refreshView();
        setCurUser();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundExecutor.cancelAll("WishSortFragment_loadData", true);
    }

    /**
     * Fills the header from curSort, or hides the whole header when curSort is null. Name, organ
     * and photo are only set when non-empty, so older text stays otherwise. The score is the count
     * followed by a unit suffix; for example, 12 shows as "12个".
     */
    public void setCurUser(){
        if(curSort!=null){
            sortImage.setVisibility(View.VISIBLE);
            sortNum.setVisibility(View.VISIBLE);
            sortNum.setText(String.valueOf(curSort.getRank()));
            if(StringUtil.isNotEmpty(curSort.getName())){
                name.setText(curSort.getName());
            }
            if(StringUtil.isNotEmpty(curSort.getOrganName())){
                organ.setText(curSort.getOrganName());
            }
            score.setText(curSort.getNums()+"个");
            if(StringUtil.isNotEmpty(curSort.getMemPhotoUri())){
                showPic(curSort.getMemPhotoUri(),head_pic);
            }
            // A non-empty releaseNum shows the gap to the next rank as styled HTML, with grey text
            // around the number in red; otherwise the line is hidden.
            if(StringUtil.isNotEmpty(curSort.getReleaseNum())){
                other.setText(Html.fromHtml("<font color=#666666>距离上一名还差</font> <font color=#ce1724>"
                        +curSort.getReleaseNum()+"</font><font color=#666666>个 再接再厉</font>"));
                other.setVisibility(View.VISIBLE);
            }else {
                other.setVisibility(View.GONE);
            }
        }else {
            showView(sortHeader,View.GONE);
        }
    }

    /**
     * Public entry point so other screens can restart loading through the base reload.
     */
    public void reloadData(){
        reload();
    }
}
