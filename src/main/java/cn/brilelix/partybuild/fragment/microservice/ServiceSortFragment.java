/*
 * Shows a paged ranking list, plus a header row for the current user's own entry, loaded from the
 * address passed in as a fragment argument. loadData runs off the main thread: it builds page and
 * filter parameters and fetches the response through NetHelper. It then hands the text to
 * parseMessages on the main thread, which updates the page count, the header entry curSort and the
 * shared list mSortInfoList. Finally it calls refreshView for the list and setCurUser for the
 * header. onDestroy cancels pending loads by the same task id that loadData runs under.
 */
package cn.brilelix.partybuild.fragment.microservice;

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
import cn.brilelix.partybuild.adapter.microservice.MicroServiceSortAdapter;
import cn.brilelix.partybuild.data.microwishservice.MicroServiceSort;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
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

@EFragment(R.layout.fragment_sortlist)
public class ServiceSortFragment extends BaseRecycleFragment {
    public static final String TAG = ServiceSortFragment.class.getName();
    @FragmentArg
    boolean isShowTitle;
    @FragmentArg
    String url;
    @FragmentArg
    String queryType;

    /**
     * Unit suffix appended after scores in the header and also passed to the adapter for the rows.
     */
    @FragmentArg
    String showType;
    @ViewById(R.id.sort_header)
    View sortHeader;

    @ViewById
    ImageView sortImage;
    @ViewById
    TextView sortNum;
    @ViewById
    SimpleDraweeView head_pic;
    @ViewById
    TextView name;
    @ViewById
    TextView organ;
    @ViewById
    TextView score;
    @ViewById
    TextView other;

    @AfterViews
    void setViews() {
        MyDividerItemDecoration divider = new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL)
                .setSpace(2).setStepPosition(0)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
        xrecycleview.addItemDecoration(divider);
        xrecycleview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The adapter gets this exact list object, so later in-place changes to mSortInfoList
        // followed by refreshView show up in the rows.
        return new MicroServiceSortAdapter(getActivity(), mSortInfoList,showType);
    }

    List<MicroServiceSort> mSortInfoList = new ArrayList<>();

    @Override
    @Background(id = "ServiceSortFragment_loadData")
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Paging comes from the base class's page manager, so reload and load-more only need to
        // change its index before calling loadData.
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        // Only a queryType of exactly "time" adds the isVolTime flag; null, empty or any other
        // value sends just the paging parameters.
        if (StringUtil.isNotEmpty(queryType) && queryType.equals("time")) {
            params.put("isVolTime", 1);
        }
        String msg = NetHelper.getByFieldMap(url, ((BaseActivity) getActivity()).getRetrofit(), params);
        // the request was cancelled, nothing to show
        if ("interrupted".equals(msg)) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            loadError();
        } else {
            parseMessages(msg);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroServiceSort> sortInfoList = new ArrayList<>();
        try {
            JSONObject jsonStatuObject = new JSONObject(servData);
            // The status is read as an int and compared as text, so any non-zero status takes the
            // data branch, while 0 or a missing status shows the server's desc as a toast.
            if (!"0".equals("" + jsonStatuObject.optInt("status"))) {
                JSONObject jsonObject = jsonStatuObject.optJSONObject("data");
                if (jsonObject != null) {
                    // A missing pageCount sets the count to 0.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    if (jsonObject.has("curData")) {
                        String curData = jsonObject.optString("curData");
                        Gson gson = new Gson();
                        Type userType = new TypeToken<MicroServiceSort>() {
                        }.getType();
                        // curSort is replaced only when curData is present, so a page without it
                        // keeps the entry from an earlier page.
                        curSort = gson.fromJson(curData, userType);
                    }
                    if (jsonObject.has("volTime")) {
                        String volTime = jsonObject.optString("volTime");
                        Gson gson = new Gson();
                        Type serviceType = new TypeToken<List<MicroServiceSort>>() {
                        }.getType();
                        sortInfoList.addAll(gson.<List<MicroServiceSort>>fromJson(volTime, serviceType));
                    }
                }
            } else {
                showToastInUI(getActivity(), jsonStatuObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // Page 0 replaces the list and later pages append: a first page of 10 rows then a second
        // of 10 leaves 20 rows.
        if (mPageManager.getPageIndex() == 0) {
            mSortInfoList.clear();
        }
        mSortInfoList.addAll(sortInfoList);
        refreshView();
        setCurUser();
    }

    private MicroServiceSort curSort;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The id must equal the one in the @Background annotation on loadData, or the pending load
        // would keep running after the fragment is destroyed.
        BackgroundExecutor.cancelAll("ServiceSortFragment_loadData", true);
    }

    /**
     * Fills the header from curSort, or hides it when no entry has arrived. Empty name, organ and
     * photo values leave the previous content in place rather than clearing it.
     */
    public void setCurUser() {
        if (curSort != null) {
            sortImage.setVisibility(View.VISIBLE);
            sortNum.setVisibility(View.VISIBLE);
            sortNum.setText(String.valueOf(curSort.getRank()));
            if (StringUtil.isNotEmpty(curSort.getVolName())) {
                name.setText(curSort.getVolName());
            }
            if (StringUtil.isNotEmpty(curSort.getOrganName())) {
                organ.setText(curSort.getOrganName());
            }
            if (StringUtil.isNotEmpty(curSort.getPhotoUri())) {
                showPic(curSort.getPhotoUri(), head_pic);
            }
            if (StringUtil.isNotEmpty(showType)) {
                // With showType "h" and a volTime of "12", the score reads "12h".
                score.setText(curSort.getVolTime() + showType);
            } else {
                score.setText(curSort.getVolTime());
            }
            if(StringUtil.isNotEmpty(curSort.getReleaseNum())){
                // Builds a two-colour HTML line with releaseNum highlighted and the showType
                // suffix after it; the line is hidden when releaseNum is empty.
                other.setText(Html.fromHtml("<font color=#666666>距离上一名还差</font> <font color=#ce1724>"+curSort.getReleaseNum()+"</font><font color=#666666>"+(StringUtil.isNotEmpty(showType) ? showType : "")+"再接再厉</font>"));
                other.setVisibility(View.VISIBLE);
            }else{
                other.setVisibility(View.GONE);
            }
        } else {
            showView(sortHeader, View.GONE);
        }

    }

    /**
     * Public entry for callers outside the fragment; reload in the base class restarts loading.
     */
    public void reloadData() {
        reload();
    }
}
