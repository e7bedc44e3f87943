/*
 * Editor for one promise, identified by the id and type extras. On start it shows a progress
 * dialog and loads the promise in the background. parseMessages fills the title and inflates one
 * row per item into the items container, and addItem appends blank rows. save reads every row back
 * in order, requires a non-empty title, encodes the items as JSON and posts them. parseSave closes
 * the screen on success. Both dialogs are dismissed by the UI-thread handlers.
 */
package cn.brilelix.partybuild.activity.promise;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.promise.PromiseItemModel;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑承诺: the title and the items of a promise; saving sends it for review again.
 */
@EActivity(R.layout.activity_promise_edit)
public class PromiseEditActivity extends ToolBarBaseActivity {

    /**
     * Sent unchanged with both the detail request and the save, so they address the same promise.
     */
    @Extra
    long id;

    @Extra
    String type;

    @ViewById
    EditText editTitle;

    /**
     * Each child is a row inflated from adapter_promise_edit_item holding itemTitle and
     * itemContent fields; save depends on that structure for every child.
     */
    @ViewById
    LinearLayout items;

    @AfterViews
    void setViews() {
        setBarTitle("编辑承诺", Gravity.CENTER);
        setRightText("保存");
        // The toolbar's right text becomes the save button.
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The loading dialog is closed in parseMessages.
        showProgressDialog(R.string.please_wait, R.string.loding);
        loadData();
    }

    @Background(id = "PromiseEditActivity_loadData")
    void loadData() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        String servData = NetHelper.getByFieldMap(Constants.promiseDetail, getRetrofit(), params);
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
        // Dismissed first so every path below, including an error status or a parse failure,
        // leaves the screen usable.
        dismissProgressDialog();
        try {
            JSONObject jo = new JSONObject(servData);
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
                return;
            }
            // A reply without "data" throws here, and the catch logs it, leaving the form empty.
            JSONObject data = jo.getJSONObject("data");
            editTitle.setText(data.optString("promiseTitle"));
            List<PromiseItemModel> list = new Gson().fromJson(data.optString("itemList"),
                    new TypeToken<List<PromiseItemModel>>() {
                    }.getType());
            // Rows are appended in server order, so their order in the container matches the item
            // list.
            for (PromiseItemModel item : list) {
                addItemView(item);
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Click
    void addItem() {
        addItemView(new PromiseItemModel("", ""));
    }

    private void addItemView(PromiseItemModel item) {
        // The container is passed only for layout parameters (attachToRoot false); the row is
        // attached by the addView call after the fields are set.
        View view = LayoutInflater.from(this).inflate(R.layout.adapter_promise_edit_item, items, false);
        ((EditText) view.findViewById(R.id.itemTitle)).setText(item.getItemTitle());
        ((EditText) view.findViewById(R.id.itemContent)).setText(item.getItemContent());
        items.addView(view);
    }

    void save() {
        String title = editTitle.getText().toString().trim();
        // Only the title is checked. Blank item rows are still sent: two rows with the second left
        // empty give a list of two items, the second holding empty title and content.
        if (title.isEmpty()) {
            showToastInUI("请输入承诺标题");
            return;
        }
        List<PromiseItemModel> list = new ArrayList<>();
        // Reading children by index keeps the item order the user sees.
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            list.add(new PromiseItemModel(((EditText) view.findViewById(R.id.itemTitle)).getText().toString(),
                    ((EditText) view.findViewById(R.id.itemContent)).getText().toString()));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type);
        params.put("promiseTitle", title);
        // The item list travels as one JSON string inside a form field, not as separate fields.
        params.put("itemList", new Gson().toJson(list));
        // This dialog is closed in parseSave.
        showProgressDialog(R.string.please_wait, R.string.submiting);
        saveToServer(params);
    }

    @Background(id = "PromiseEditActivity_save")
    void saveToServer(Map<String, Object> params) {
        // The save is posted to Constants.promiseAdd with the same id and type as the load.
        String servData = NetHelper.postByFieldMap(Constants.promiseAdd, getRetrofit(), params);
        if ("interrupted".equals(servData)) {
            return;
        }
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseSave(servData);
        }
    }

    @UiThread
    void parseSave(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jo = new JSONObject(servData);
            // On status 0 the screen stays open with the user's edits so they can try again; any
            // other status toasts and finishes.
            if ("0".equals("" + jo.optInt("status"))) {
                showToastInUI(jo.optString("desc"));
            } else {
                showToastInUI("保存成功！");
                finish();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail load with interruption before teardown.
        BackgroundExecutor.cancelAll("PromiseEditActivity_loadData", true);
        super.onDestroy();
    }
}
