/*
 * Lists learning tasks in a three-column grid, one server page at a time, and shows the finished
 * and unfinished counts that come with each page. loadData runs on a background thread and fetches
 * a page by the page manager's size and index. It hands the raw text to parseMessages on the UI
 * thread, which fills mList and refreshes the view. Page 0 replaces the list and later pages
 * append to it. Tapping a task opens its address in the web view, and onDestroy cancels a pending
 * load by its task id.
 */
package cn.brilelix.partybuild.activity.education;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.education.my.EducationChild2Adapter;
import cn.brilelix.partybuild.data.education.LearningTasks;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习任务: the learning tasks with how many the member has finished; a task opens its page.
 */
@EActivity(R.layout.activity_learning_tasks)
public class LearningTasksActivity extends XrecycleviewActivity {

    /**
     * Keeps this default when the caller passes no _title extra.
     */
    @Extra
    String _title = "学习任务";

    @ViewById
    TextView finishCount;

    @ViewById
    TextView unFinishCount;

    List<LearningTasks> mList = new ArrayList<>();

    @Override
    protected void setUpViews() {
        setBarTitle(_title, Gravity.CENTER);
        super.setUpViews();
        // Set after super.setUpViews, so this three-column grid is the layout manager left on the
        // list.
        xrecycleview.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new EducationChild2Adapter(this, mList);
    }

    /**
     * The id ties this task to the cancelAll call in onDestroy; the two strings must stay equal.
     */
    @Background(id = "LearningTasksActivity_loadData")
    @Override
    protected void loadData() {
        String servData = NetHelper.getNoFieldPages(Constants.getFinishCount, getRetrofit(),
                mPageManager.getPageSize(), mPageManager.getPageIndex());
        // An "interrupted" result ends the load quietly, with no error and the list untouched;
        // only an empty result goes to loadError.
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
        List<LearningTasks> list = new ArrayList<>();
        try {
            JSONObject jo = new JSONObject(servData);
            // optInt yields 0 when status is missing or not a number, so such a reply also takes
            // the failure path and only its desc is toasted.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                JSONObject data = jo.getJSONObject("data");
                finishCount.setText(data.optString("finishCount"));
                unFinishCount.setText(data.optString("unFinishCount"));
                // The two counts and the page count are overwritten on every page, so the latest
                // page loaded decides what is shown.
                mPageManager.setPageCount(data.optInt("pageCount"));
                list.addAll(new Gson().<List<LearningTasks>>fromJson(data.optString("data"),
                        new TypeToken<List<LearningTasks>>() {
                        }.getType()));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Also runs after a failed reply or parse error, so a failed first page empties the list
        // while a failed later page leaves it as it was.
        if (mPageManager.getPageIndex() == 0) {
            mList.clear();
        }
        mList.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        LearningTasks task = (LearningTasks) object;
        Map<String, Object> map = new HashMap<>();
        map.put("_title", task.getTitle());
        map.put("_url", task.getUrl());
        openActivity(WebViewActivity_.class, map);
    }

    @Override
    protected void onDestroy() {
        BackgroundExecutor.cancelAll("LearningTasksActivity_loadData", true);
        super.onDestroy();
    }
}
