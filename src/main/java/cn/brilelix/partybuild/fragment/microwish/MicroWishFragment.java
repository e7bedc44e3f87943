/*
 * Shows one of three wish lists in pages, chosen by the queryType argument, which decides both the
 * adapter and the endpoint. loadData asks the server on a background thread and passes the reply
 * to parseMessages on the UI thread. parseMessages sets the page count, replaces the list on page
 * 0 or appends to it, and refreshes the view. After the first resume, each resume reloads from
 * page 0.
 */
package cn.brilelix.partybuild.fragment.microwish;

import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.microwish.ClaimedWishAdapter;
import cn.brilelix.partybuild.adapter.microwish.MicroWishNewAdapter;
import cn.brilelix.partybuild.adapter.microwish.MyWishAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微心愿列表：全部心愿（queryType 为空）、我的心愿（my）、我认领的心愿（claim）
 */
@EFragment(R.layout.fragment_micro_list)
public class MicroWishFragment extends BaseRecycleFragment {
    /**
     * Supplied as a fragment argument; any value other than "my" or "claim", including null, gets
     * the all-wishes adapter.
     */
    @FragmentArg
    String queryType;

    List<MicroWish> mMicroWishs = new ArrayList<>();
    /**
     * False until the first onResume, so that resume does not add a second load to the one
     * setUpViews already posts.
     */
    private boolean shown;

    @Override
    protected BaseAdapter setBaAdapter() {
        // All three adapters are given the same mMicroWishs list, so parseMessages fills whichever
        // one was chosen.
        if ("my".equals(queryType)) {
            return new MyWishAdapter(getActivity(), mMicroWishs);
        } else if ("claim".equals(queryType)) {
            return new ClaimedWishAdapter(getActivity(), mMicroWishs);
        }
        return new MicroWishNewAdapter(getActivity(), mMicroWishs);
    }

    @Background
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        String url = Constants.getWishList;
        // A non-empty queryType switches to the other endpoint and is sent as a parameter. For
        // example "claim" calls getMicroWish with queryType=claim, while null calls getWishList
        // without it.
        if (StringUtil.isNotEmpty(queryType)) {
            params.put("queryType", queryType);
            url = Constants.getMicroWish;
        }
        String servData = NetHelper.getByFieldMap(url, ((BaseActivity) getActivity()).getRetrofit(), params);
        // An "interrupted" reply ends the load with no toast and no change to the list.
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        List<MicroWish> wishs = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // A missing or non-numeric status reads as 0 and is shown as a failure with desc,
            // leaving this page empty.
            if ("0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(getActivity(), jsonObject.optString("desc"));
            } else {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    // Skips Gson when the inner data text fails StringUtil.isNotNull, so the page
                    // counts as having no items.
                    if (StringUtil.isNotNull(data.optString("data")))
                        wishs.addAll(new Gson().<List<MicroWish>>fromJson(data.optString("data"), new TypeToken<List<MicroWish>>() {
                    }.getType()));
                }
            }
        } catch (JSONException e) {
            // A parse error is only logged; the reply then counts as an empty page.
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // On page 0 the old rows are replaced; on later pages new rows are appended to the rows
        // already shown.
        if (mPageManager.getPageIndex() == 0) {
            mMicroWishs.clear();
        }
        mMicroWishs.addAll(wishs);
        refreshView();
    }

    /**
     * 从完成心愿等页面返回时重新加载，列表显示最新状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag. Every later one, for example on returning from
        // another activity, calls reload, which resets to page 0 and replaces the list.
        if (shown) {
            reload();
        }
        shown = true;
    }
}
