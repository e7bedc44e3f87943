/*
 * Shows the admin list of micro wishes, filtered by a status chosen from a popup and by an
 * optional title search. loadData runs off the UI thread and builds a paged query from
 * mPageManager, the chosen state and the Base64 title. It hands the response to parseMessages,
 * which fills mMicroWishs, the same list the adapter displays, and then calls refreshView. Picking
 * a status or pressing search calls onRefresh to reload, and tapping an item opens its uri in a
 * web view. Pending loads are cancelled by id in onDestroy.
 */
package cn.brilelix.partybuild.admin.fragment.wish;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.organlife.OrganLifeConditionAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.wish.MicroWishAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;
import cn.brilelix.partybuild.view.ViewPopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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

/**
 * Des:管理平台微心愿列表Fragment
 */
@EFragment(R.layout.fragment_sys_micro_wish_all)
public class SysMicroWishAllFragment extends BaseRecycleFragment {

    public static final String TAG = "SysMicroWishAllFragment";

    /**
     * The adapter is built on this same list instance, so it must be changed in place with clear
     * and addAll and never reassigned.
     */
    private List<MicroWish> mMicroWishs = new ArrayList<>();
    /**
     * Stays null, and is sent as such, until a status is picked or flag is "wishFin". Picking the
     * first label sets it to the empty string.
     */
    private String state;
    /**
     * A LinkedHashMap keeps insertion order, so the popup lists the labels exactly as they are put
     * in initState. Each label maps to the wishStatus code sent to the server.
     */
    private Map<String, String> types;

    @FragmentArg
    String _url;
    @FragmentArg
    String flag;
    @ViewById
    EditText name;
    @ViewById
    TextView type;
    @ViewById
    View blank;
    ViewPopupWindow mPop;

    @Override
    protected void setUpViews() {
        super.setUpViews();
        initState();
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorWhite));
    }

    private void initState() {
        types = new LinkedHashMap<>();
        types.put("全    部", "");
        types.put("已完成", "Finish");
        types.put("已认领", "Claim");
        types.put("未认领", "UnClaim");
        // Opened with flag "wishFin", the list starts filtered to "Finish", and the type label is
        // set to match so the popup and the query agree.
        if ("wishFin".equals(flag)) {
            state = "Finish";
            type.setText("已完成");
        }
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        return new MicroWishAdapter(getActivity(), mMicroWishs);
    }

    @Background(id = "loadData")
    @Override
    protected void loadData() {
        Map<String, Object> maps = new HashMap<>();
        // The page index and size come from the shared page manager. Index 0 also tells
        // parseMessages to replace the list rather than append to it.
        maps.put("pageIndex", mPageManager.getPageIndex());
        maps.put("pageSize", mPageManager.getPageSize());
        maps.put("wishStatus", state);
        // The title is sent only when non-empty. It is encoded from the platform-charset bytes
        // with Base64.DEFAULT, whose output ends with a newline.
        if (!TextUtils.isEmpty(name.getText().toString()))
            maps.put("wishTitle", Base64.encodeToString(name.getText().toString().getBytes(), Base64.DEFAULT));
        String result = NetHelper.getByFieldMap(_url, ((BaseActivity) getActivity()).getRetrofit(), maps);
        // A result of "interrupted" ends the load with no error view and no refresh. An empty
        // result goes to loadError instead of being parsed.
        if ("interrupted".equals(result)) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            loadError();
            return;
        }
        // Both calls are posted to the main thread in this order, so the list is updated before
        // refreshView redraws it.
        parseMessages(result);
        refreshView();
    }

    @UiThread
    void parseMessages(String result) {
        List<MicroWish> wishes = new ArrayList<>();
        try {
            JSONObject jb = new JSONObject(result);
            // optInt returns 0 when "status" is missing, so a reply without a status is also
            // treated as a failure and its desc is shown.
            if ("0".equals("" + jb.optInt("status"))) {
                showToastInUI(getActivity(), jb.optString("desc"));
            } else {
                JSONObject data = jb.optJSONObject("data");
                if (null != data) {
                    mPageManager.setPageCount(data.optInt("pageCount"));
                    // optString also returns an inner JSON array as text, and Gson then parses
                    // that text into the list.
                    String ds = data.optString("data");
                    if (StringUtil.isNotNull(ds))
                        wishes.addAll(new Gson().fromJson(ds, new TypeToken<List<MicroWish>>() {
                        }.getType()));
                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(getActivity(), R.string.server_error);
        }
        // This runs even after a failed or unparsable reply, so a failed first page empties the
        // list while a failed later page leaves it unchanged.
        if (mPageManager.getPageIndex() == 0) {
            mMicroWishs.clear();
        }
        mMicroWishs.addAll(wishes);
    }

    @Override
    public void onAdapterItemClickListen(Object data) {
        super.onAdapterItemClickListen(data);
        MicroWish m = (MicroWish) data;
        Map<String, Object> maps = new HashMap<>();
        maps.put("_title", m.getWishTitle());
        // The item's title and uri are passed as the _title and _url extras of WebViewActivity_.
        maps.put("_url", m.getUri());
        openActivity(WebViewActivity_.class, getActivity(), maps);
    }

    @Click(R.id.type)
    void type(View v) {
        final TextView t = (TextView) v;
        View popView = getActivity().getLayoutInflater().inflate(R.layout.popup_action, null);
        mPop = new ViewPopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPop.showAsDropDown(v, 0, 0);
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The blank overlay is shown while the popup is open and is hidden again by this
                // dismiss listener.
                showView(blank, View.GONE);
            }
        });
        RecyclerView mRv = (RecyclerView) popView.findViewById(R.id.recycleview);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRv.addItemDecoration(new MyDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL)
                .setSpace(1).setDividerColor(ContextCompat.getColor(getActivity(), R.color.colorEee)));
        List<String> list = new ArrayList<>(types.keySet());
        OrganLifeConditionAdapter m = new OrganLifeConditionAdapter(getActivity(), list, "type");
        mRv.setAdapter(m);
        m.setAdapterItemClickListen(new BaseAdapter.AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object o) {
                // Maps the tapped label to its code, for example "已认领" to "Claim". The first label
                // gives "", which is sent as an empty wishStatus.
                state = types.get(o);
                t.setText((String) o);
                mPop.dismiss();
                // The reload reads the new state in the next loadData.
                onRefresh();
            }
        });
        m.notifyDataSetChanged();
        showView(blank, View.VISIBLE);
    }

    @Click
    void search(View v) {
        // Search only reloads; loadData reads the current text of name itself.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        // Passing true interrupts a running "loadData" task as well as dropping queued ones.
        BackgroundExecutor.cancelAll("loadData", true);
        super.onDestroy();
    }
}
