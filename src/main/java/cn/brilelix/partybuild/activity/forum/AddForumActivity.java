/*
 * Lets a member post to the forum. The plates arrive as a JSON array string extra and are split
 * into parallel name and id arrays, with the first plate preselected. The plate button opens a
 * list dialog that moves plateIndex. submit validates the input and shows a progress dialog, then
 * saveForum posts plate id, title and content on a background thread. parseMessages, back on the
 * UI thread, closes the dialog and finishes the screen on success.
 */
package cn.brilelix.partybuild.activity.forum;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发帖：选择板块，填写标题和内容
 */
@EActivity(R.layout.activity_add_forum)
public class AddForumActivity extends ToolBarBaseActivity {

    @Extra
    String forumPlatesJson;

    @ViewById
    TextView plate;
    @ViewById
    EditText title;
    @ViewById
    EditText content;

    /**
     * plateNames and plateIds are parallel: index i holds the name and id of the same plate, and
     * plateIndex points into both.
     */
    private String[] plateNames;
    private long[] plateIds;
    /**
     * Starts at 0, which matches the first name written to the plate view in setViews.
     */
    private int plateIndex;

    @AfterViews
    void setViews() {
        setBarTitle("发帖", Gravity.CENTER);
        try {
            JSONArray plates = new JSONArray(forumPlatesJson);
            plateNames = new String[plates.length()];
            plateIds = new long[plates.length()];
            for (int i = 0; i < plates.length(); i++) {
                plateNames[i] = plates.getJSONObject(i).optString("name");
                // optLong gives 0 for a missing or non-numeric id.
                plateIds[i] = plates.getJSONObject(i).optLong("id");
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            // A bad array leaves no names, which submit reports as a data error instead of
            // posting.
            plateNames = new String[0];
        }
        if (plateNames.length > 0)
            plate.setText(plateNames[0]);
    }

    @Click
    void plate() {
        // The dialog rows follow plateNames order, so which is a valid index into both arrays.
        new AlertDialog.Builder(this)
                .setItems(plateNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        plateIndex = which;
                        plate.setText(plateNames[which]);
                    }
                })
                .show();
    }

    @Click
    void submit() {
        // Trimmed, so text of only spaces counts as empty.
        String titleText = title.getText().toString().trim();
        String contentText = content.getText().toString().trim();
        // Checks run in order (plates, then title, then content), and only the first failure is
        // toasted.
        if (plateNames.length == 0) {
            showToastInUI("获取数据错误");
        } else if (TextUtils.isEmpty(titleText)) {
            showToastInUI("请填写标题！");
        } else if (TextUtils.isEmpty(contentText)) {
            showToastInUI("请填写内容！");
        } else {
            showProgressDialog(R.string.please_wait, R.string.submiting);
            saveForum(plateIds[plateIndex], titleText, contentText);
        }
    }

    @Background
    void saveForum(long plateId, String titleText, String contentText) {
        Map<String, Object> map = new HashMap<>();
        map.put("plateId", plateId);
        map.put("title", titleText);
        map.put("content", contentText);
        // An "interrupted" result returns quietly, and an empty one goes to loadError.
        String str = NetHelper.postByFieldMap(Constants.adddForum, mRetrofit, map);
        if ("interrupted".equals(str))
            return;
        if (TextUtils.isEmpty(str))
            loadError();
        else
            parseMessages(str);
    }

    @UiThread
    void parseMessages(String str) {
        // Dismissed before parsing, so the dialog also closes when the reply is not valid JSON.
        dismissProgressDialog();
        try {
            JSONObject all = new JSONObject(str);
            if ("0".equals("" + all.optInt("status"))) {
                showToastInUI(all.optString("desc"));
            } else {
                showToastInUI("发布成功！");
                // The screen closes only on success, so a rejected post keeps the typed title and
                // content.
                finish();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
