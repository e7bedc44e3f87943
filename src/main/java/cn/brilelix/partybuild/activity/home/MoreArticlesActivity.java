/*
 * Generic paged article list: the caller gives a title and a request url as extras. loadData sends
 * the page index and size to that url in the background, and parseMessages fills mArticles on the
 * UI thread. Page 0 replaces the list and later pages append. Subclasses can set title and url in
 * setUpViews before calling this class's version, and a tapped article opens in the web view.
 */
package cn.brilelix.partybuild.activity.home;

import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeActicleAdapter;
import cn.brilelix.partybuild.data.home.Article;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多文章：url 给出的文章分页列表
 */
@EActivity(R.layout.activity_xrecycleview)
public class MoreArticlesActivity extends XrecycleviewActivity {

    /**
     * Protected so a subclass can fill it itself instead of relying on the extra.
     */
    @Extra
    protected String title;
    @Extra
    protected String url;

    private List<Article> mArticles = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        // The bar title comes from title as it stands after super.setUpViews, so subclasses must
        // assign it before that call.
        setBarTitle(title, Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeActicleAdapter(this, mArticles);
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        // url is used as given, including any query it carries; pageIndex and pageSize go as
        // fields.
        String str = NetHelper.getByFieldMap(url, mRetrofit, map);
        // "interrupted" returns quietly; an empty reply calls loadError and skips the refresh.
        if ("interrupted".equals(str))
            return;
        if (TextUtils.isEmpty(str)) {
            loadError();
            return;
        }
        parseMessages(str);
        refreshView();
    }

    @UiThread
    protected void parseMessages(String str) {
        List<Article> articles = new ArrayList<>();
        try {
            JSONObject all = new JSONObject(str);
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            } else {
                // optJSONObject gives null for a missing or non-object data, so such a reply adds
                // no items instead of throwing.
                JSONObject json = all.optJSONObject("data");
                if (json != null) {
                    mPageManager.setPageCount(json.optInt("pageCount"));
                    articles.addAll(new Gson().fromJson(json.optString("data"),
                            new TypeToken<List<Article>>() {
                            }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 0 clears the list even when nothing parsed, so a failed first page shows empty.
        if (mPageManager.getPageIndex() == 0) {
            mArticles.clear();
        }
        mArticles.addAll(articles);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        Article article = (Article) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", article.getTitle());
        map.put("_url", article.getUrl());
        openActivity(WebViewActivity_.class, map);
    }
}
