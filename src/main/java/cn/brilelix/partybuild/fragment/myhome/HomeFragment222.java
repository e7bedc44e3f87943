/*
 * Builds the home screen as a list of HomeContainer sections, each tagged with a type number and
 * shown by MyHomeAdapter. setViews reads the stored user's photo URL and name first, because
 * parseHome1 and parseHome4 copy them into their sections. loadData fetches the home reply in the
 * background. parseMessages then rebuilds mHomeContainerList on the UI thread in a fixed order:
 * type 1 header with function entries, type 3 navigation shortcuts, type 4 counts and ratios, a
 * type 6 placeholder, and one type 7 per column. parseHome3 also syncs the navigation articles
 * with the local store and with the static selected and unselected lists on Article.
 */
package cn.brilelix.partybuild.fragment.myhome;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.MainActivity;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.fragment.myhome.adapter.MyHomeAdapter;
import cn.brilelix.partybuild.fragment.myhome.data.HomeContainer;
import cn.brilelix.partybuild.fragment.myhome.data.HomeFive;
import cn.brilelix.partybuild.fragment.myhome.data.HomeFour;
import cn.brilelix.partybuild.fragment.myhome.data.HomeHeader;
import cn.brilelix.partybuild.fragment.myhome.data.HomeSeven;
import cn.brilelix.partybuild.fragment.myhome.data.HomeTwo;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 * Title: HomeFragment222
 */
@EFragment(R.layout.fragment_home222)
public class HomeFragment222 extends BaseRecycleFragment {
    public final static String TAG = HomeFragment222.class.getName();
    @ViewById
    FrameLayout blankBg;

    private UserServer mUserServer;
    private String imgUrl;//用户头像
    private String userName;//姓名

    /**
     * Shared with the adapter from setBaAdapter; it is cleared and rebuilt whenever a successful
     * reply carries data.
     */
    List<HomeContainer> mHomeContainerList = new ArrayList<HomeContainer>();

    @AfterViews
    void setViews() {
        // Created lazily here; onDestroy calls closeRealm on it.
        if (mUserServer == null) mUserServer = new UserServer();
        User user = mUserServer.queryUserFromRealm();
        imgUrl = user.getImgUrl();
        userName = user.getPersonName();

        // blankBg stays hidden until parseMessages has produced at least one section.
        showView(blankBg,View.GONE);
        setNoMoreFooter();
        // If sections already exist, for example when the view is recreated while the list is
        // kept, the loading buffer is hidden right away; onResume does the same.
        if (mHomeContainerList.size() > 0) {
            showView(buffer, View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeContainerList.size() > 0) {
            showView(buffer, View.GONE);
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MyHomeAdapter(getActivity(), mHomeContainerList);
    }


    @Override
    @Background(id = "loadData")
    protected void loadData() {
        // Returns when there is no activity, because the request needs the activity's Retrofit
        // instance.
        if (getActivity() == null) return;

        String message = NetHelper.getNoField(Constants.home222, ((BaseActivity) getActivity()).getRetrofit());
        if ("interrupted".equals(message)) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            loadError();
            return;
        }
        parseMessages(message);
    }

    @UiThread(id = "parseMessages")
    void parseMessages(String servData) {
        try {
            JSONObject servMess = new JSONObject(servData);
            String messCode = "" + servMess.optInt("status");
            String desMess = servMess.optString("desc");
            // Any status other than 0 counts as success; 0 shows the "desc" text as a toast and
            // leaves the current sections in place.
            if (!"0".equals(messCode)) {
                String dataString = servMess.optString("data");
                if (StringUtil.isNotNull(dataString)) {
                    // Sections are cleared only when "data" is non-empty, so an empty data field
                    // keeps the previous screen.
                    mHomeContainerList.clear();

                    JSONObject dataJson = new JSONObject(dataString);
                    String staticsJson = dataJson.optString("StaticsVO");
                    String appNavJson = dataJson.optString("appNav");

                    String indexFunctionJson = dataJson.optString("indexFunction");
                    String columnsJson = dataJson.optString("infoListByColumn");
                    // StaticsVO feeds both the type 1 and type 4 sections; the order of these
                    // calls sets the order of the sections on screen.
                    if (StringUtil.isNotNull(staticsJson)) {
                        parseHome1(staticsJson,indexFunctionJson);
                    }
                    if (StringUtil.isNotNull(appNavJson)) {
                        parseHome3(appNavJson);
                    }
                    if (StringUtil.isNotNull(staticsJson)) {
                        parseHome4(staticsJson);
                    }
                    // parseHome6 ignores its argument and always adds an empty placeholder
                    // whenever data is present.
                    parseHome6(dataString);
                    if (StringUtil.isNotNull(columnsJson)) {
                        parseHome7(columnsJson);
                    }
                }

            } else {
                showToastInUI(getActivity(), desMess);
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // blankBg is shown once any section exists; with no sections it stays hidden.
        if (mHomeContainerList.size() > 0) {
            showView(blankBg, View.VISIBLE);
        }
        refreshView();
    }



    /**
     * Builds the type 1 header from "score" and "ranking", plus the cached user name and photo and
     * the current calendar year from the device clock. The function entries from indexFunctionJson
     * get icons looked up by name. An empty JSON string makes Gson return null, and that null list
     * is stored as is.
     */
    private void parseHome1(String json,String indexFunctionJson) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            HomeContainer homeContainer = new HomeContainer(1);
            HomeHeader homeHeader = new HomeHeader();
            homeHeader.setScore(jsonObject.optString("score"));
            homeHeader.setRanking(jsonObject.optString("ranking"));
            homeHeader.setName(userName);
            homeHeader.setYear(Calendar.getInstance().get(Calendar.YEAR));
            homeHeader.setImgUrl(imgUrl);
            homeContainer.setHomeHeader(homeHeader);
            Gson gson = new Gson();
            List<HomeTwo> list = gson.fromJson(indexFunctionJson, new TypeToken<List<HomeTwo>>() {
            }.getType());
            if (list != null) {
                for (HomeTwo homeTwo : list) {
                    homeTwo.setImgId(getImgRes(homeTwo.getName()));
                }
            }
            homeContainer.setHomeTwos(list);
            mHomeContainerList.add(homeContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a type 2 section holding only the function entries, each given an icon looked up by
     * its name.
     */
    private void parseHome2(String json) {
        Gson gson = new Gson();
        List<HomeTwo> list = gson.fromJson(json, new TypeToken<List<HomeTwo>>() {
        }.getType());
        if (list != null) {
            for (HomeTwo homeTwo : list) {
                homeTwo.setImgId(getImgRes(homeTwo.getName()));
            }
        }
        HomeContainer homeContainer = new HomeContainer(2);
        homeContainer.setHomeTwos(list);
        mHomeContainerList.add(homeContainer);
    }

    private void parseHome3(String json) {
        Gson gson = new Gson();
        List<Article> nowList = gson.fromJson(json, new TypeToken<List<Article>>() {
        }.getType());

        // Each article is tagged with loginType 1, the same filter used in the store queries
        // below, so queries only see these navigation articles.
        for (Article article : nowList) {
            article.setLoginType(1);
            article.setImgRes(getImgRes(article.getTitle()));
        }

        Map<String,Object> params = new HashMap<>();
        params.put("loginType",1);

        // The first time, with no stored rows for loginType 1, the articles are inserted; after
        // that, the stored rows are updated with the same filter.
        if(((MainActivity) getActivity()).getArticleServer().queryArticlesCount(params) == 0){
            ((MainActivity) getActivity()).getArticleServer().addArticlesToRealms(nowList);
        } else {
            ((MainActivity) getActivity()).getArticleServer().updateRealmData(nowList, params);
        }
        // baseList is read back from the store, so the checked flags used below are the stored
        // ones, not the flags in the reply.
        List<Article> baseList = ((MainActivity) getActivity()).getArticleServer().queryArticlesFromRealm(params);

        List<Article> resultList = new ArrayList<>();
        List<Article> deleteList = new ArrayList<>();
        // Removes entries from the static selected list that are no longer in the store; the
        // unselected list is pruned the same way next.
        for (Article article : Article.selectedArticleList) {
            if (!ArticleServer.isInList(baseList,article)) {
                deleteList.add(article);
            }
        }
        Article.selectedArticleList.removeAll(deleteList);

        deleteList.clear();

        for (Article article : Article.unselectedArticleList) {
            if (!ArticleServer.isInList(baseList,article)) {
                deleteList.add(article);
            }
        }
        Article.unselectedArticleList.removeAll(deleteList);

        for (Article article : baseList) {
            article.setImgRes(getImgRes(article.getTitle()));
            if(article.isChecked()){
                if (!ArticleServer.isInList(Article.selectedArticleList,article)) {
                    // At most 7 articles are selected. For example, if 7 are already selected, an
                    // eighth checked article is written back to the store as unchecked and added
                    // to the unselected list.
                    if (Article.selectedArticleList.size() < 7) {
                        Article.selectedArticleList.add(article);
                    } else if (!ArticleServer.isInList(Article.unselectedArticleList,article)){
                        Map<String,Object> setVal = new HashMap<>();
                        setVal.put("title",article.getTitle());
                        setVal.put("loginType",1);
                        ((MainActivity) getActivity()).getArticleServer().updateArticle("setChecked",false,boolean.class,setVal);
                        Article.unselectedArticleList.add(article);
                    }
                }
            } else if (!ArticleServer.isInList(Article.unselectedArticleList,article)) {
                Article.unselectedArticleList.add(article);
            }
        }

        for (Article article : Article.selectedArticleList) {
            resultList.add(article);
        }

        // An extra entry with the ic_all icon is always added after the selected articles, so the
        // section is never empty.
        Article all = new Article("全部", R.drawable.ic_all);
        resultList.add(all);

        HomeContainer homeContainer = new HomeContainer(3);
        homeContainer.setArticles(resultList);
        mHomeContainerList.add(homeContainer);

    }

    /**
     * The type 4 section carries both the HomeFour count with the user photo and the HomeFive
     * counts and ratios, read from the same statistics object as the header.
     */
    private void parseHome4(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            HomeContainer homeContainer = new HomeContainer(4);
            HomeFour homeFour = new HomeFour();
            homeFour.setCount(jsonObject.optString("allCount"));
            homeFour.setImgUrl(imgUrl);
            homeContainer.setHomeFour(homeFour);
            homeContainer.setHomeFive(new HomeFive(jsonObject.optString("shykCount"),
                    jsonObject.optString("shykRatio"),
                    jsonObject.optString("otherCount"), jsonObject.optString("otherRatio")));
            mHomeContainerList.add(homeContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a type 5 section holding only the HomeFive counts and ratios.
     */
    private void parseHome5(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            HomeContainer homeContainer = new HomeContainer(5);
            homeContainer.setHomeFive(new HomeFive(jsonObject.optString("shykCount"),
                    jsonObject.optString("shykRatio"),
                    jsonObject.optString("otherCount"), jsonObject.optString("otherRatio")));
            mHomeContainerList.add(homeContainer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseHome6(String json) {
        HomeContainer homeContainer = new HomeContainer(6);
        homeContainer.setHomeSixes(new ArrayList<>());
        mHomeContainerList.add(homeContainer);
    }

    private void parseHome7(String json) {
        Gson gson = new Gson();
        List<HomeSeven> list = gson.fromJson(json, new TypeToken<List<HomeSeven>>() {
        }.getType());
        if (list != null) {
            for (HomeSeven homeSeven : list) {
                // Columns with a null or empty mobileVOs list are skipped; for example, three
                // columns where one is empty give two type 7 sections.
                if (homeSeven.getMobileVOs() != null && !homeSeven.getMobileVOs().isEmpty()) {
                    HomeContainer homeContainer = new HomeContainer(7);
                    homeContainer.setHomeSeven(homeSeven);
                    mHomeContainerList.add(homeContainer);
                }
            }
        }
    }

    /**
     * Resolves an icon resource for a title through ColumnsManger, passing false as its last
     * argument.
     */
    private int getImgRes(String title) {
        return ColumnsManger.getInstance().getImage(getActivity(),title,false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the background task with the id "loadData", matching the @Background id, then
        // closes the user store.
        BackgroundExecutor.cancelAll("loadData", true);
        mUserServer.closeRealm();
    }


}
