/*
 * A form for adding or editing one reception record with attached pictures. setViews prefills both
 * time fields with the current time; when an _id is passed, it overwrites the fields and the
 * picture list from the intent. submit checks the four text fields, copies the trimmed values into
 * private fields and calls subDataToServe. addOtherData, a base-class hook, reads those fields
 * into the request, adds the id pair when editing, and posts it. The reply goes to parseSaveResult
 * on the UI thread.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicVideoActivity;
import cn.brilelix.partybuild.data.ServFile;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_add_room_reception)
public class RoomReceptionAddActivity extends BasePicVideoActivity {

    @ViewById(R.id.reflect_time)
    TextView reflectTime;

    @ViewById(R.id.reception_time)
    TextView receptionTime;

    @ViewById(R.id.reflect_person)
    EditText reflectPerson;
    @ViewById(R.id.reception_place)
    EditText receptionPlace;

    @ViewById(R.id.reflect_problem)
    EditText reflectProblem;

    @ViewById(R.id.handling_situation)
    EditText handlingSituation;

    /**
     * A nonzero value means edit mode: it switches the title, prefills the form and is sent as
     * "id" on save.
     */
    @Extra
    long _id;
    @Extra
    long _representId;
    @Extra
    String _receiveAddress;
    @Extra
    String _reactDate;
    @Extra
    String _receiveDate;
    @Extra
    String _reactName;
    @Extra
    String _reactQuestion;
    @Extra
    String _recriveContent;
    /**
     * Read in edit mode from the "_files" parcelable list extra rather than by extra injection.
     */
    List<ServFile> _files;
    // 反映日期
    private String reactDate;
    // 反映人
    private String reactName;
    // 反映的问题
    private String reactQuestion;
    // 接待时间
    private String receiveDate;
    // 接待地点
    private String receiveAddress;
    // 办理情况
    private String recriveContent;

    @AfterViews
    @Override
    protected void setViews() {
        setBarTitle("新增接待", Gravity.CENTER);
        super.setViews();
        // Times are filled before the edit branch, so edit values overwrite them when present; a
        // blank extra leaves the current time in place.
        initTime();
        if (_id != 0) {
            setBarTitle("编辑接待", Gravity.CENTER);
            if (StringUtil.isNotNull(_reactName))
                reflectPerson.setText(_reactName);
            if (StringUtil.isNotNull(_reactDate))
                reflectTime.setText(_reactDate);
            if (StringUtil.isNotNull(_reactQuestion))
                reflectProblem.setText(_reactQuestion);
            if (StringUtil.isNotNull(_receiveDate))
                receptionTime.setText(_receiveDate);
            if (StringUtil.isNotNull(_receiveAddress))
                receptionPlace.setText(_receiveAddress);
            if (StringUtil.isNotNull(_recriveContent))
                handlingSituation.setText(_recriveContent);
            _files = getIntent().getParcelableArrayListExtra("_files");

            if (_files != null && !_files.isEmpty()) {
                ArrayList<PicItem> picItems = new ArrayList<>();
                for (ServFile file : _files) {
                    String url = file.getUri();
                    // Relative URIs get the API host prepended; URLs starting with http (including
                    // https) and null URIs are kept as they are.
                    if (url != null && !url.startsWith("http"))
                        url = Constants.HOST_API + url;
                    String fileName = file.getFileName();
                    long fileId = file.getFileId();
                    PicItem picItem = new PicItem(fileName, url);
                    picItem.setFileId(fileId);
                    picItems.add(picItem);
                }
                resetPicItems(picItems);
            }

        }
        // Puts the cursor at the end of the problem text, which may have been prefilled.
        reflectProblem.setSelection(reflectProblem.getText().toString().length());
    }

    /**
     * 初始化时间控件
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        reflectTime.setText(format.format(calendar.getTime()));
        receptionTime.setText(format.format(calendar.getTime()));
    }

    @Click(R.id.reflect_time)
    void reflectTime() {
        // The picker opens on the field's current text and writes its choice back into the same
        // view.
        new ViewDateTimePickDialog(this, true, true, reflectTime.getText().toString().trim()).dateTimePicKDialog(reflectTime);
    }

    @Click(R.id.reception_time)
    void receptionTime() {
        new ViewDateTimePickDialog(this, true, true, receptionTime.getText().toString().trim()).dateTimePicKDialog(receptionTime);
    }


    @Click
    void submit() {
        // Checks run in form order and stop at the first empty field. The two time fields are not
        // checked, since initTime fills them at start.
        if (TextUtils.isEmpty(reflectProblem.getText().toString().trim())) {
            showToastInUI("请填写反映问题！");
            return;
        }
        if (TextUtils.isEmpty(reflectPerson.getText().toString().trim())) {
            showToastInUI("请填写反映人！");
            return;
        }
        if (TextUtils.isEmpty(receptionPlace.getText().toString().trim())) {
            showToastInUI("请填写接待地点！");
            return;
        }
        if (TextUtils.isEmpty(handlingSituation.getText().toString().trim())) {
            showToastInUI("请填写办理情况！");
            return;
        }

        // The values are copied into fields because addOtherData reads them from there, not from
        // the views.
        reactDate = reflectTime.getText().toString().trim();
        receiveDate = receptionTime.getText().toString().trim();
        reactQuestion = reflectProblem.getText().toString().trim();
        reactName = reflectPerson.getText().toString().trim();
        receiveAddress = receptionPlace.getText().toString().trim();
        recriveContent = handlingSituation.getText().toString().trim();

        subDataToServe();
    }

    @Override
    public String[] getReceiveType() {
        return new String[]{"ReceiveRecord"};
    }

    @Override
    protected void addOtherData(Map<String, Object> params) {
        // Only an edit sends id and representId. With _id 0 the map gains just the six form values
        // on top of whatever the caller already put in.
        if (_id != 0) {
            params.put("id", _id);
            params.put("representId", _representId);
        }
        params.put("reactName", reactName);
        params.put("reactDate", reactDate);
        params.put("reactQuestion", reactQuestion);
        params.put("receiveDate", receiveDate);
        params.put("receiveAddress", receiveAddress);
        params.put("recriveContent", recriveContent);

        Loger.d(params);
        String result = NetHelper.postByFieldMap(Constants.saveRoomReception, getRetrofit(), params);
        // An "interrupted" result returns without any message, an empty one goes to loadError, and
        // anything else is parsed.
        if ("interrupted".equals(result)) {
            return;
        }
        if (TextUtils.isEmpty(result)) {
            loadError();
            return;
        }

        parseSaveResult(result);
    }

    /**
     * Runs on the UI thread. The progress dialog is dismissed first, so it closes whichever branch
     * follows, even when parsing fails.
     */
    @UiThread
    void parseSaveResult(String result) {
        dismissProgressDialog();
        try {
            JSONObject object = new JSONObject(result);
            // Status is compared as text after optInt. Any nonzero status counts as success and
            // closes the screen, while 0, or a missing status that optInt reads as 0, shows the
            // server's desc. For example, {"status":1} finishes, and {"status":0,"desc":"..."}
            // toasts the desc.
            if (!"0".equals(object.optInt("status") + "")) {
                showToastInUI("提交成功！");
                finish();

            } else {
                showToastInUI(object.optString("desc"));
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON shows the generic server error text.
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.server_error);
        }
    }

}
