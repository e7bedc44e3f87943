/*
 * Loads the system user's home page on a background thread and, on the UI thread, turns the JSON
 * reply into the rows of the home list. The column list sent by the server is saved to the local
 * store under loginType 2, the shared selected and unselected lists on Article are rebuilt from
 * that store, and the selected columns, followed by a "全部" tile, become one row. Notices and
 * per-column article rows are added after that. A tap on a tile opens the screen registered for
 * its title, or otherwise a web view for its URL.
 */
package cn.brilelix.partybuild.admin.fragment.home;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.home.HomeAdapter;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.home.HomeData;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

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
import org.androidannotations.annotations.UiThread;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pc端主页列表
 */
@EFragment(R.layout.fragment_home)
public class SysHomeFragment extends BaseRecycleFragment {
    public static final String TAG = SysHomeFragment.class.getName();
    /**
     * Created along with the fragment and closed in onDestroy. In between it is used only to read
     * the logged-in user's member id.
     */
    UserServer mUserServer = new UserServer();
    List<HomeData> mHomeDataList = new ArrayList<>();
    private ArticleServer mArticleServer;
    long partyMemberId ;

    @AfterViews
    void setViews(){
        Loger.d("SysHomeFragment");
        // Read once when the views are set up. Every later loadData request uses this id in its
        // query string.
        partyMemberId = mUserServer.queryUserFromRealm().getPartyMemberId() ;
        setNoMoreFooter();

        mArticleServer = new ArticleServer();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new HomeAdapter(getActivity(),mHomeDataList);
    }

    @Override
    @Background(id = "loadData")
    protected void loadData() {
        // The member id is added to the home request URL, and the request uses the Retrofit
        // instance of the host activity, which must be a BaseActivity.
        String servData = NetHelper.getNoField(Constants.home + "&partyMemberId=" + partyMemberId,((BaseActivity)getActivity()).getRetrofit());
        // A cancelled request returns "interrupted". It is ignored, so a cancelled load shows no
        // error.
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {//出错
            loadError();
        } else {
            // parseMessages is annotated to run on the UI thread, so calling it from this
            // background method hands the work over to that thread.
            parseMessages(servData);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<HomeData> homeDatas = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 when status is missing or not a number, so a reply without a status
            // is treated as a failure, and only its desc is shown.
            if ("0".equals(jsonObject.optInt("status") + "")) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                String data = jsonObject.optString("data");
                if (data != null) {
                    // If data is missing or is not a JSON object, this throws a JSONException. The
                    // catch below then leaves homeDatas empty, and the list is cleared.
                    jsonObject = new JSONObject(data);
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Article>>() {
                    }.getType();
                    // Whenever the data object parses, the first row has show type 4 and an empty
                    // list, ahead of every other row.
                    homeDatas.add(new HomeData(new ArrayList(),4));
                    String appNav = jsonObject.optString("appNav").trim();
                    if (StringUtil.isNotNull(appNav)) {//获取pc端设置的约定数据
                        List<Article> navArticles = gson.fromJson(appNav, listType);
                        Loger.d("pc端取到的数据：**********" + navArticles);
                        for(Article article1 : navArticles){
                            // The image resource and loginType 2 are set before saving, so that
                            // the stored rows and the later queries all use the system user's
                            // type.
                            article1.setImgRes(getImgRes(article1.getTitle()));
                            article1.setLoginType(2);
                        }

                        Map<String, Object> mapQuery = new HashMap<>();
                        mapQuery.put("loginType", 2);
                        // Only the system user's rows are counted. The server list is inserted the
                        // first time, and later replies update the existing rows with the same
                        // filter.
                        long size = ((MainActivity) getActivity()).getArticleServer().queryArticlesCount(mapQuery);
                        if(size == 0){
                            ((MainActivity) getActivity()).getArticleServer().addArticlesToRealms(navArticles);
                        }else{
                            ((MainActivity) getActivity()).getArticleServer().updateRealmData(navArticles,mapQuery);
                        }

                        //从数据库中取出选择项的List
                        List<Article> articleListTemp = ((MainActivity) getActivity()).getArticleServer().queryArticlesFromRealm(mapQuery);
                        // articles gathers the tiles for this reply's column row, and articlesTemp
                        // collects the items to be removed from the shared lists.
                        List<Article> articles = new ArrayList<>();
                        List<Article> articlesTemp = new ArrayList<>();

                        //移除Selected列表中数据库里已没有的item
                        for (Article article3 : Article.selectedArticleListSys)
                            if (!ArticleServer.isInList(articleListTemp, article3)) {
                                //找出Selected列表中需要删除item
                                articlesTemp.add(article3);
                            }
                        //删除Selected列表中需要删除item
                        Article.selectedArticleListSys.removeAll(articlesTemp);
                        // Removals are collected first and then passed to removeAll, because
                        // removing from a list while looping over it with for-each throws
                        // ConcurrentModificationException. The temporary list is emptied here so
                        // it can be used again for the unselected pass.
                        articlesTemp.clear();


                        //移除Unselected列表中数据库里已没有的item
                        for (Article article3 : Article.unselectedArticleListSys)
                            if (!ArticleServer.isInList(articleListTemp, article3)) {
                                //找出Unselected列表中需要删除item
                                articlesTemp.add(article3);
                            }
                        //删除Unselected列表中需要删除item
                        Article.unselectedArticleListSys.removeAll(articlesTemp);

                        // Stored articles are handled in the order the store returns them, so that
                        // order decides which checked columns fit within the limit.
                        for (Article article2 : articleListTemp) {
                            article2.setImgRes(getImgRes(article2.getTitle()));
                            if (article2.isChecked()) {
                                if (!ArticleServer.isInList(Article.selectedArticleListSys, article2)) {
                                    // Checked columns fill the selected list up to seven. For
                                    // example, with nine checked and none yet selected, the first
                                    // seven stored are selected, and the eighth and ninth go to
                                    // the next branch.
                                    if (Article.selectedArticleListSys.size() < 7) {
                                        Article.selectedArticleListSys.add(article2);
                                    } else if (!ArticleServer.isInList(Article.unselectedArticleListSys, article2)) {
                                        // A checked column that does not fit is saved back as
                                        // unchecked and moved to the unselected list, so the store
                                        // and the lists agree the next time they are rebuilt.
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("title", article2.getTitle());
                                        map.put("loginType", 2);
                                        ((MainActivity) getActivity()).getArticleServer().updateArticle("setChecked", false, Boolean.TYPE, map);
                                        Article.unselectedArticleListSys.add(article2);
                                    }
                                }
                            } else {
                                if (!ArticleServer.isInList(Article.unselectedArticleListSys, article2)) {
                                    Article.unselectedArticleListSys.add(article2);
                                }
                            }
                        }

                        // The selected entries are copied into a new list, so appending the "全部"
                        // tile does not add it to the shared static list.
                        for (Article article1 : Article.selectedArticleListSys) {
                            articles.add(article1);
                        }

                        // The "全部" tile opens the column editor, as on the member home.
                        articles.add(new Article("全部", R.drawable.ic_all));
                        homeDatas.add(new HomeData(articles, 1));
                    }

                    // The notice reply is parsed only when it has content, and each notice row is
                    // given show type 5.
                    appNav = jsonObject.optString("noticeInfo").trim();
                    listType = new TypeToken<List<HomeData>>() {
                    }.getType();
                    if (StringUtil.isNotNull(appNav)) {//重要通知
                        List<HomeData> homeDatas1 = gson.fromJson(appNav, listType);
                        for (HomeData normal : homeDatas1) {
                            normal.setShowType(5);
                        }
                        homeDatas.addAll(homeDatas1);
                    }

                    appNav = jsonObject.optString("infoListByColumn").trim();
                    listType = new TypeToken<List<HomeData>>() {
                    }.getType();
                    // Parsed with no content check. Gson returns null for an empty string, and the
                    // null check below handles that case.
                    List<HomeData> homeDatas1 = gson.fromJson(appNav, listType);

                    if (homeDatas1 != null && !homeDatas1.isEmpty()) {
                        homeDatas.addAll(homeDatas1);
                    }
                }
            }


        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }

        // This runs after a parse failure as well, so the rows collected before the exception
        // still replace the current contents of the list.
        mHomeDataList.clear();
        mHomeDataList.addAll(homeDatas);
        Loger.d(mHomeDataList);
    }

    private int getImgRes(String s) {
        // The image is looked up by the column title, with the same boolean flag that
        // onAdapterItemClickListen passes when looking up the target class.
        return ColumnsManger.getInstance().getImage(getActivity(),s,true);
    }

    @Override
    public void onAdapterItemClickListen(Object item) {
        super.onAdapterItemClickListen(item);
        Article article = (Article) item;
        // The item is cast to Article, so every clickable item in this list must be an Article. A
        // title with a registered screen opens that screen and passes the title along.
        Class classT = ColumnsManger.getInstance().getClass(article.getTitle(),true);
        if (classT != null) {
            openActivity(classT, getActivity(), "_title", article.getTitle());
        } else {
            Loger.d("点击主页跳转");
            // An item with no registered screen and an empty URL does nothing when tapped.
            if (TextUtils.isEmpty(article.getUrl())) return;
            Map<String, Object> map = new HashMap<>();
            map.put("_title", article.getTitle());
            map.put("_url", article.getUrl());
            map.put("_img", article.getImg());
            map.put("_date", article.getDate());
            openActivity(WebViewActivity_.class, getActivity(), map);
        }
    }

    @Override
    public void onDestroy() {
        mUserServer.closeRealm();
        if (mArticleServer != null) mArticleServer.closeRealm();
        // Cancels every queued or running loadData task, interrupting it if it is already running,
        // and this happens before super.onDestroy so that no reply arrives for a destroyed
        // fragment.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }

}
