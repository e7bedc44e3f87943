/*
 * Screen for adding or editing a visit record (type "visit") or a help record (any other type),
 * with picture attachments handled by the base class. setViews picks the title and whether the
 * problem-type row shows, stamps today's date, starts loading the problem-type dictionary and,
 * when visitRecordId is non-zero, fetches the stored record to prefill the form. Contact, date,
 * problem-type and map pickers fill the fields. submit validates them and copies them into private
 * fields, which addOtherData puts into the request it posts. In each server reply, a status other
 * than 0 counts as success, and on 0 the desc text is shown.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicVideoActivity;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.contactor.QuestionBean;
import cn.brilelix.partybuild.data.server.ContactorServer;
import cn.brilelix.partybuild.map.SelectPointMapActivity_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

@EActivity(R.layout.activity_add_contact)
public class AddContactActivity extends BasePicVideoActivity {
    @ViewById
    TextView name;
    @ViewById
    TextView time;
    @ViewById
    TextView question;
    @ViewById
    EditText address;
    @ViewById
    EditText toOther;
    @ViewById(R.id.question_detail)
    EditText questionDetail;
    @ViewById
    View questionLy;
    @ViewById(R.id.has_finish)
    RadioButton hasFinish;

    /**
     * Zero means a new record. Any other value loads that record in setViews and is sent back as
     * id by addOtherData.
     */
    @Extra
    long visitRecordId;
    @Extra
    String visitObjectName;
    @Extra
    int year;
    /**
     * Sent with every submit. onResume replaces it with the id of a contact picked on
     * ContactActivity.
     */
    @Extra
    long partyVisitId;
    /**
     * visit 为走访，其余为帮扶
     */
    @Extra
    String type;

    private ContactorServer mContactorServer;
    /**
     * Problem-type options for the picker. parseMessages replaces the whole list, and an empty
     * list makes question() reload instead of opening the picker.
     */
    List<QuestionBean> mQuestionBeens = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the map picker's reply.
     */
    public static final int MAP_POINT = 1021;

    @Override
    @AfterViews
    protected void setViews() {
        super.setViews();

        // The literal is compared first, so a null type falls into the help branch and hides the
        // problem-type row.
        if ("visit".equals(type)) {
            setBarTitle("添加走访记录", Gravity.CENTER);
            showView(questionLy, View.VISIBLE);
        } else {
            setBarTitle("添加帮扶记录", Gravity.CENTER);
            showView(questionLy, View.GONE);
        }

        // onResume reads from this store, and onDestroy closes its Realm.
        mContactorServer = new ContactorServer();
        initTime();
        // A name passed in also locks the contact: name() then returns without opening the picker.
        if (!TextUtils.isEmpty(visitObjectName)) {
            name.setText(visitObjectName);
        }

        loadDictData();

        // Edit mode. The progress dialog stays up until parseDetails dismisses it when a reply
        // arrives.
        if (visitRecordId != 0) {
            showProgressDialog(R.string.please_wait, R.string.loding);
            loadDetailData();
        }
    }

    @Background(id = "AddContactActivity_loadDetailData")
    void loadDetailData() {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("visitRecordId", visitRecordId);
        String servData = NetHelper.getByFieldMap(Constants.getVisitRecordById, getRetrofit(), dataMap);
        if ("interrupted".equals(servData))
            return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseDetails(servData);
    }

    @UiThread
    void parseDetails(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            String status = jsonObject.optInt("status") + "";
            if (!"0".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                time.setText(data.optString("visitDate"));
                question.setText(data.optString("problemTypeName"));
                // Keeps the stored code so a resubmit sends it even if the picker is never opened.
                problemType = data.optString("problemType");
                questionDetail.setText(data.optString("problemDetail"));
                toOther.setText(data.optString("entruster"));
                address.setText(data.optString("visitAddress"));

                JSONArray files = data.optJSONArray("files");
                if (files != null) {
                    ArrayList<PicItem> picItems = new ArrayList<>();

                    // Each file becomes a PicItem that keeps its fileId, so deletions can refer to
                    // the server copy. For example, a uri of "/upload/a.jpg" becomes HOST_API +
                    // "/upload/a.jpg", while a uri already starting with HOST_API is kept as it
                    // is.
                    for (int i = 0; i < files.length(); i++) {
                        String uri = files.getJSONObject(i).optString("uri");
                        // 相对路径补全为完整地址
                        if (StringUtil.isNotEmpty(uri) && !uri.startsWith(Constants.HOST_API)) {
                            uri = Constants.HOST_API + uri;
                        }
                        String fileName = files.getJSONObject(i).optString("fileName");
                        long fileId = files.getJSONObject(i).optLong("fileId");
                        PicItem picItem = new PicItem(fileName, uri);
                        picItem.setFileId(fileId);
                        picItems.add(picItem);
                    }
                    resetPicItems(picItems);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Background
    void loadDictData() {
        String servData = NetHelper.getNoField(Constants.getDictData, getRetrofit());
        if ("interrupted".equals(servData))
            return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseMessages(servData);
    }

    @UiThread
    void parseMessages(String servData) {
        List<QuestionBean> mData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            String status = jsonObject.optInt("status") + "";
            if (!"0".equals(status)) {
                String data = jsonObject.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    Gson gson = new Gson();
                    // The whole data string is read by Gson as a JSON array of QuestionBean.
                    mData.addAll(gson.fromJson(data, new TypeToken<List<QuestionBean>>() {
                    }.getType()));
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        mQuestionBeens.clear();
        mQuestionBeens.addAll(mData);
    }

    /**
     * Shows today's date at day precision. parseDetails overwrites it when an existing record is
     * edited.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        time.setText(sdf.format(calendar.getTime()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mContactorServer == null) {
            mContactorServer = new ContactorServer();
        }
        List<Contactor> contactors = mContactorServer.queryContactorsFromRealm();
        if (contactors.size() > 0) {
            name.setText(contactors.get(0).getVisitObjectName());
            partyVisitId = contactors.get(0).getId();
        }
        mContactorServer.deleContactorFromRealm();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContactorServer.closeRealm();
    }

    @Click(R.id.name)
    void name() {
        if (!TextUtils.isEmpty(visitObjectName)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("year", year);
        map.put("type", type);
        openActivity(ContactActivity_.class, map);
    }

    @Click(R.id.time)
    void time() {
        ViewDateTimePickDialog dateTimePickDialog = new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim());
        dateTimePickDialog.dateTimePicKDialog(time);
    }

    @Click(R.id.question)
    void question() {
        if (mQuestionBeens.isEmpty()) {
            showToastInUI("获取数据失败");
            loadDictData();
            return;
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 is the index into mQuestionBeens. Its value becomes problemType, and
                // its label is what the row displays.
                String pickerViewText = mQuestionBeens.get(options1).getPickerViewText();
                problemType = mQuestionBeens.get(options1).getValue();
                question.setText(pickerViewText);
            }
        }).build();
        pvOptions.setPicker(mQuestionBeens);
        pvOptions.show();
    }

    @Click(R.id.position)
    void position() {
        // The result arrives in onActivityResult under MAP_POINT.
        startActivityForResult(new Intent(this, SelectPointMapActivity_.class), MAP_POINT);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MAP_POINT) {
                address.setText(data.getStringExtra("address"));
            }
        }
    }

    @Click
    void submit() {
        if (TextUtils.isEmpty(question.getText().toString().trim()) && "visit".equals(type)) {
            showToastInUI("请选择问题类型！");
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString().trim())) {
            showToastInUI("请填写走访地点！");
            return;
        }
        if (TextUtils.isEmpty(questionDetail.getText().toString().trim())) {
            showToastInUI("请填写走访详情！");
            return;
        }

        visitAddress = address.getText().toString().trim();
        entruster = toOther.getText().toString().trim();
        problemDetail = questionDetail.getText().toString().trim();
        visitDate = time.getText().toString().trim();
        showProgressDialog(R.string.please_wait, R.string.submiting);
        subDataToServe();
    }

    /**
     * Snapshot taken by submit and read by addOtherData. problemType is the exception: it is set
     * only by the picker or by a loaded record, and stays null until then.
     */
    private String visitAddress;
    private String visitDate;
    private String entruster;
    private String problemType;
    private String problemDetail;

    @Override
    public String[] getReceiveType() {
        return new String[]{"PartyVisit"};
    }

    @Override
    protected void addOtherData(Map<String, Object> paramData) {
        if (visitRecordId != 0) {
            paramData.put("id", visitRecordId);
        }
        paramData.put("partyVisitId", partyVisitId);
        paramData.put("visitDate", visitDate);
        paramData.put("visitAddress", visitAddress);
        if (problemType != null) {
            paramData.put("problemType", problemType);
        }
        paramData.put("problemDetail", problemDetail);
        paramData.put("entruster", entruster);
        paramData.put("type", type);
        Loger.d(paramData);

        String servData = NetHelper.postByFieldMap(Constants.updateVisitRecord, getRetrofit(), paramData);
        if ("interrupted".equals(servData))
            return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseVisitRecord(servData);
    }

    @UiThread
    void parseVisitRecord(String servData) {
        dismissProgressDialog();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            String status = jsonObject.optInt("status") + "";
            if (!"0".equals(status)) {
                showToastInUI("提交成功！");
                finish();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
