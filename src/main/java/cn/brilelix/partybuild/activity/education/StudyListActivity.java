/*
 * Pages through the online class list. loadData fetches one page on a background thread by the
 * page manager's size and index. parseMessages, on the UI thread, turns the reply's inner data
 * array into Article items in mList and refreshes. The first page replaces the list and later
 * pages append. A tapped class opens its title and address in the web view, and onDestroy cancels
 * a pending load by its task id.
 */
package cn.brilelix.partybuild.activity.education;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeActicleAdapter;
import cn.brilelix.partybuild.data.home.Article;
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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络党课: the online classes; a class opens its page.
 */
@EActivity(R.layout.activity_xrecycleview)
public class StudyListActivity extends XrecycleviewActivity {

    List<Article> mList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle("网络党课", Gravity.CENTER);
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeActicleAdapter(this, mList);
    }

    /**
     * Must match the id given to cancelAll in onDestroy.
     */
    @Background(id = "StudyListActivity_loadData")
    @Override
    protected void loadData() {
        String servData = NetHelper.getNoFieldPages(Constants.getOnlineClassList, getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        // "interrupted" stops without touching the list or showing an error; only an empty reply
        // counts as a load error.
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<Article> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(servData);
            // A missing or non-numeric status reads as 0 through optInt, so it takes the failure
            // path and toasts desc.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                // getJSONObject throws when data is absent; the catch then logs it and the page
                // adds no items.
                JSONObject data = jo.getJSONObject("data");
                mPageManager.setPageCount(data.optInt("pageCount"));
                list.addAll(new Gson().<List<Article>>fromJson(data.optString("data"),
                        new TypeToken<List<Article>>() {
                        }.getType()));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 clears even when nothing was parsed, so a failed first load shows an empty list
        // rather than stale rows.
        if (mPageManager.getPageIndex() == 0) {
            mList.clear();
        }
        mList.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        Article article = (Article) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", article.getTitle());
        map.put("_url", article.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("StudyListActivity_loadData", true);
        super.onDestroy();
    }
}
