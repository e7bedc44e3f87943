/*
 * Shows a paged list of forum posts fetched from the server, with an add button and a
 * click-through to each post's detail page. loadData runs off the UI thread and requests the page
 * that mPageManager points at. It then queues parseMessages and refreshView on the UI thread in
 * that order, so the list is filled before the view refreshes. parseMessages also stores the page
 * count and the plates JSON, which paging and add() read later. onDestroy cancels any pending load
 * through the shared id loadData.
 */
package cn.brilelix.partybuild.fragment.forum;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.forum.AddForumActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.forum.ForumAdapter;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.forum.Forum;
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

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_forum)
public class ForumFragment extends BaseRecycleFragment {

    public static final String TAG = ForumFragment.class.getName();
    /**
     * Backing list handed to the adapter in setBaAdapter; parseMessages clears and appends to this
     * same object and never reassigns it.
     */
    private List<Forum> mForums = new ArrayList<>();
    /**
     * Read from the fragment arguments before setUpViews; true hides the toolbar.
     */
    @FragmentArg
    boolean isHide;
    /**
     * Read from the fragment arguments before setUpViews; true hides the bar view.
     */
    @FragmentArg
    boolean isHideBar;

    @ViewById
    View bar;
    @ViewById
    View toolbar;
    @ViewById
    TextView title;

    private UserServer mUserServer;
    private User user;
    private long organId;
    /**
     * Plates JSON from the last parsed page. add() passes it to the editor and shows an error
     * toast instead while StringUtil.isNotNull rejects it.
     */
    public String forumPlatesJson;

    @Override
    protected void setUpViews() {
        title.setText("互动交流");
        toolbar.setVisibility(isHide ? View.GONE : View.VISIBLE);
        bar.setVisibility(isHideBar ? View.GONE : View.VISIBLE);
        mUserServer = new UserServer();
        // The current user must already be stored, because getOrganId is called on the query
        // result directly.
        user = mUserServer.queryUserFromRealm();
        organId = user.getOrganId();
        // Base setup is called only after the title, visibility and user fields above are set.
        super.setUpViews();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new ForumAdapter(getActivity(), mForums);
    }

    @Override
    @Background(id = "loadData")
    protected void loadData() {
        Map<String, Object> postMap = new HashMap<>();
        // Page index and size come from the shared page manager; index 0 is the first page, which
        // parseMessages treats as a fresh load.
        postMap.put("pageIndex", mPageManager.getPageIndex());
        postMap.put("pageSize", mPageManager.getPageSize());
        String result = NetHelper.getByFieldMap(Constants.getForumPage, ((BaseActivity) getActivity()).getRetrofit(), postMap);
        // An interrupted result ends the load without calling loadError.
        if ("interrupted".equals(result))
            return;
        // An empty or null reply counts as a failed load.
        if (TextUtils.isEmpty(result)) {
            loadError();
        } else {
            parseMessages(result);
            // parseMessages was queued on the UI thread first, so this refresh runs after the list
            // has been updated.
            refreshView();
        }
    }

    /**
     * 解析加载的数据
     *
     * @param servData
     */
    @UiThread
    void parseMessages(String servData) {
        List<Forum> forums = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(servData);
            // optInt yields 0 when status is missing or not a number, so such replies take the
            // failure branch and toast desc.
            String status = object.optInt("status") + "";
            final String desc = object.optString("desc");
            if ("0".equals(status)) {
                showToastInUI(getActivity(), desc);
            } else {
                JSONObject jsonObject = object.optJSONObject("data");
                if (jsonObject != null) {
                    // The page count is stored for paging before the items are read.
                    mPageManager.setPageCount(jsonObject.optInt("pageCount"));
                    forumPlatesJson = jsonObject.optString("plates");
                    JSONObject pageJson = jsonObject.optJSONObject("page");
                    String datas = pageJson.optString("data");
                    if (StringUtil.isNotNull(datas)) {
                        // Gson needs the TypeToken to keep the List<Forum> element type; a data
                        // string holding two JSON objects becomes two Forum entries in the local
                        // list.
                        Type listType = new TypeToken<List<Forum>>() {
                        }.getType();
                        Gson gson = new Gson();
                        forums.addAll(gson.fromJson(datas, listType));
                    }
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(getActivity(), R.string.server_error);
        }
        // 如果是下拉刷新，或者第一次加载，清空之前的数据
        if (mPageManager.getPageIndex() == 0) {
            mForums.clear();
        }
        mForums.addAll(forums);
    }

    @Override
    public void onAdapterItemClickListen(Object data) {
        super.onAdapterItemClickListen(data);
        final Forum forum = (Forum) data;
        Map map = new HashMap();
        map.put("_title", forum.getTitle());
        map.put("_url", forum.getDetailUrl());
        openActivity(WebViewActivity_.class, getActivity(), map);
    }

    @Click
    void add() {
        // The editor needs the plates from a loaded page, so nothing opens before one has been
        // parsed.
        if (StringUtil.isNotNull(forumPlatesJson)) {
            openActivity(AddForumActivity_.class, getActivity(), "forumPlatesJson", forumPlatesJson);
        } else {
            showToastInUI(getActivity(), "获取数据错误");
        }
    }

    public interface CallAddInterface {
        void callAdd(String title);
    }

    @Override
    public void onDestroy() {
        // Cancels tasks with the id loadData, interrupting one that is already running, before the
        // fragment is torn down.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
