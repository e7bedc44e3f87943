/*
 * Form for creating or editing one execution record of a promise: a completion state, a text and
 * attached pictures. setViews either restores a record passed as JSON in modelStr or builds a new
 * one from the other extras and the current user. It then shows any existing files as picture
 * items. The confirm button checks the state and the text, then calls subDataToServe. The
 * addOtherData hook fills the request map, filters out the ids of already attached files with
 * removeFileid, posts the request and passes the reply to parseSubmitResult, which closes the
 * screen on success. stateId carries the chosen state value between the picker, setData and the
 * request.
 */
package cn.brilelix.partybuild.activity.promise;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePicConfigerBuilder;
import cn.brilelix.partybuild.activity.base.BasePicVideoActivity;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.promise.PromiseExecuteStateModel;
import cn.brilelix.partybuild.data.promise.PromiseImplModel;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_promise_execute_add)
public class PromiseExecuteAddActivity extends BasePicVideoActivity {

    @ViewById
    TextView completeState;

    @ViewById
    EditText content;

    @Extra
    String promiseTitle;/*承诺标题*/

    @Extra
    long promiseId;/*承诺id*/

    /**
     * The record's own id; addOtherData sends it as "id" only when it is above 0.
     */
    @Extra
    long id = 0;/*自身id*/

    @Extra
    String implType;/*类型*/


    /**
     * JSON of an existing PromiseImplModel; when it parses to a record, that record is used
     * instead of the separate extras.
     */
    @Extra
    String modelStr;/*用来接收传过来的执行情况实体*/

    PromiseImplModel dataModel;

    User user;/*当前用户*/

    /**
     * Choices for the state picker; each entry pairs the value sent to the server with the text
     * shown.
     */
    List<PromiseExecuteStateModel> stateList = new ArrayList();
    /**
     * The value sent as implStatus; it stays null until setData or the picker sets it, and the
     * confirm button will not submit while it is empty.
     */
    private String stateId;

    UserServer mUserServer = new UserServer();

    /**
     * 设置控件
     */

    @AfterViews
    @Override
    protected void setViews() {
        // The current user is read from the local store; it is only used when no record was
        // passed, to fill implMemName and implMemId.
        user = mUserServer.queryUserFromRealm();
        setBarTitle("添加执行情况", Gravity.CENTER);
        setRightText("确定");
        setBasePicConfigerBuilder(new BasePicConfigerBuilder().setHideAddPicMenu(true));
        super.setViews();
        loadDictData();

        if (StringUtil.isNotNull(modelStr)) {
            Gson gson = new Gson();
            Type type = new TypeToken<PromiseImplModel>() {
            }.getType();
            PromiseImplModel model = gson.fromJson(modelStr, type);
            // A null parse result leaves dataModel unset, so the block below creates a new record.
            if (model != null) {
                dataModel = model;
                setData();
            }
        }

        if (dataModel == null) {
            dataModel = new PromiseImplModel();
            dataModel.setId(id);
            dataModel.setPromiseTitle(promiseTitle);
            dataModel.setImplType(implType);
            // Only reached when no record was passed, and user must not be null here.
            dataModel.setImplMemName(user.getPersonName());
            dataModel.setImplMemId(user.getPartyMemberId());
            dataModel.setPromiseId(promiseId);

        }

        /**
         * 确定
         */
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataModel == null) {
                    return;
                }

                // The checks run in order, and the first one that fails shows its message and
                // stops; both must pass before subDataToServe is called.
                if (!StringUtil.isNotNull(stateId)) {
                    showToastInUI("请选择完成状态");
                    return;
                }
                if (!StringUtil.isNotNull(content.getText().toString())) {
                    showToastInUI("请选择执行内容");
                    return;
                }

                subDataToServe();
            }
        });


        if (dataModel != null) {
            if (dataModel.getFileList() != null && dataModel.getFileList().size() > 0) {

                ArrayList<PicItem> picItems = new ArrayList<PicItem>();
                for (int i = 0; i < dataModel.getFileList().size(); i++) {
                    String url = dataModel.getFileList().get(i).getUri();
                    // Relative file paths get the API host as a prefix: "/files/a.jpg" becomes
                    // Constants.HOST_API + "/files/a.jpg", while a path that already starts with
                    // that host stays unchanged.
                    if (StringUtil.isNotEmpty(url) && !url.startsWith(Constants.HOST_API)) {
                        url = Constants.HOST_API + url;
                    }
                    String name = dataModel.getFileList().get(i).getFileName();
                    long fileId = dataModel.getFileList().get(i).getFileId();
                    PicItem item = new PicItem(name, url);
                    item.setFileId(fileId);
                    picItems.add(item);
                }
                resetPicItems(picItems);

            }

        }

    }

    /**
     * 设置数据
     */
    public void setData() {

        if (dataModel != null) {
            // stateId is copied from the record, so an edited record can be submitted without
            // opening the picker; only "finish" shows 已完成, and any other value, including null,
            // shows 未完成.
            stateId = dataModel.getImplStatus();
            if (StringUtil.isNotNull(stateId) && stateId.equals("finish")) {
                completeState.setText("已完成");
            } else {
                completeState.setText("未完成");
            }

            if (StringUtil.isNotNull(dataModel.getImplContent())) {
                content.setText(dataModel.getImplContent());
            }

        }
    }

    /**
     * 选择完成状态
     */
    @Click
    void completeState() {

        // With an empty list the picker is not built; a toast is shown and the two fixed entries
        // are added, so the next tap can open the picker.
        if (stateList.isEmpty()) {
            showToastInUI("获取数据失败");
            loadDictData();
            return;
        }

        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(PromiseExecuteAddActivity.this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1,
                                                int option2, int options3, View v) {
                        // options1 indexes stateList in the order loadDictData added the entries:
                        // 0 is finish, 1 is notFinish.
                        String tx = stateList.get(options1).getText();
                        stateId = stateList.get(options1).getValue();

                        completeState.setText(tx);
                    }
                }).build();

        optionsPickerView.setPicker(stateList);
        optionsPickerView.show();



    }

    /**
     * Fills the state list with two fixed entries and sends no request; every call appends them
     * again without clearing the list.
     */
    public void loadDictData() {

        PromiseExecuteStateModel model = new PromiseExecuteStateModel();
        model.setValue("finish");
        model.setText("已完成");
        stateList.add(model);

        PromiseExecuteStateModel model2 = new PromiseExecuteStateModel();
        model2.setValue("notFinish");
        model2.setText("未完成");
        stateList.add(model2);

    }

    @Override
    protected void addOtherData(Map<String, Object> map) {
        // An id of 0 or less is left out, so the request carries no record id; otherwise the
        // existing id is sent.
        if (dataModel.getId() > 0) {
            map.put("id", dataModel.getId());
        }
        map.put("promiseId", dataModel.getPromiseId());
        map.put("implStatus", stateId);
        map.put("implContent", content.getText().toString());
        map.put("promiseTitle", dataModel.getPromiseTitle());
        map.put("implMemId", dataModel.getImplMemId());
        map.put("implMemName", dataModel.getImplMemName());
        map.put("implDate", dataModel.getImplDate());
        map.put("implType", dataModel.getImplType());
        // fileIds is already in the map when this runs, and it is filtered only when present.
        if (map.get("fileIds") != null) {
            map.put("fileIds", removeFileid(map.get("fileIds").toString()));
        }

        Loger.d(map);
        // The post is made directly in this method, and the reply goes to parseSubmitResult, which
        // runs on the UI thread.
        String value = NetHelper.postByFieldMap(Constants.promiseExcuteAdd, getRetrofit(), map);
        // An "interrupted" result ends here with no message, and the progress dialog is not
        // touched.
        if ("interrupted".equals(value)) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            loadError();
        } else {
            parseSubmitResult(value);
        }
    }

    @Override
    public String[] getReceiveType() {
        // A one-element array holding the fixed value "PromiseImplement".
        return new String[]{"PromiseImplement"};
    }

    @UiThread
    void parseSubmitResult(String result) {
        dismissProgressDialog();
        try {
            JSONObject commonRes = new JSONObject(result);
            // A status of 0, including a missing one, keeps the form open and shows desc; any
            // other status shows success and finishes, so a PromiseExecuteActivity underneath
            // reloads in its onResume.
            if ("0".equals(commonRes.optInt("status") + "")) {
                showToastInUI(commonRes.optString("desc"));
            } else {
                showToastInUI("提交成功！");
                finish();
            }

        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI(R.string.server_error);
        }
    }

    @Click
    void addPic() {
        // Sends a picture item with the fixed name "default_selector010" to the same handler that
        // adapter item clicks use.
        PicItem item = new PicItem();
        item.setName("default_selector010");
        onAdapterItemClickListen(item);
    }

    /**
     * Removes the ids of files already on dataModel from a comma-separated list. Example: ids
     * "3,7,9" with an existing file 7 becomes ",3,7,9,", then ",3,9,", and after both trims "3,9".
     * If every id is removed, ",7," becomes "," and then "". Wrapping the string in commas makes
     * each match a whole id, so 7 does not match 17.
     */
    public String removeFileid(String ids) {
        if (dataModel != null) {
            if (dataModel.getFileList() != null && dataModel.getFileList().size() > 0) {
                if (StringUtil.isNotNull(ids)) {
                    String tempIds = "," + ids + ",";
                    for (int i = 0; i < dataModel.getFileList().size(); i++) {
                        if (tempIds.contains("," + dataModel.getFileList().get(i).getFileId() + ",")) {
                            tempIds = tempIds.replace("," + dataModel.getFileList().get(i).getFileId() + ",", ",");
                        }
                    }
                    StringBuilder sb = new StringBuilder(tempIds);
                    if (sb.length() > 0) sb.deleteCharAt(sb.length() - 1);//删除尾部多余的逗号
                    if (sb.length() > 0) sb.deleteCharAt(0);//删除头部多余的逗号
                    return sb.toString();
                }

            }

        }
        // With no record, no existing files or an empty ids string, the input is returned
        // unchanged.
        return ids;

    }
}
