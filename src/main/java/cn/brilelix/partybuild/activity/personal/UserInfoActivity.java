/*
 * Shows and edits the signed-in member's profile. On start, the member id from the local Realm
 * user is sent to the user-info endpoint on a background thread; the reply fills the views on the
 * UI thread and then triggers loading of the occupation dictionary. A new head picture comes from
 * the album picker or the camera and is uploaded, and the returned uri is submitted as an update.
 * An occupation picked from the dictionary, or a phone number saved in the phone fragment, is also
 * submitted as an update. Every update resends the cached phone, occupation and photo uri so
 * fields that did not change keep their values, and onDestroy cancels all four background task
 * ids.
 */
package cn.brilelix.partybuild.activity.personal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.data.QuestionBean;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.personal.UserInfoPhoneFragment;
import cn.brilelix.partybuild.fragment.personal.UserInfoPhoneFragment_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.util.StringUtil;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_userinfo)
@OptionsMenu(R.menu.user_menu)
public class UserInfoActivity extends ToolBarBaseActivity implements UserInfoPhoneFragment.PhoneChangeListener {

    /**
     * Each view is bound by its field name as the view id and is filled from the "eo" object in
     * parseDetails.
     */
    @ViewById
    TextView idcard, birthday, sex, job, education, phone, nation;//个人信息
    @ViewById(R.id.head_operate_layout)
    View headOperateLayout;//拍摄、更改头像
    @ViewById(R.id.head_pic)
    SimpleDraweeView headPic;//头像
    /**
     * Holds the Realm user's party member id; it stays 0 when no user is stored, and 0 is then
     * sent as the userId query value.
     */
    private long userId;
    private long id;

    /**
     * Created on the first phone() click and reused after that, so the fragment keeps this
     * activity as its listener.
     */
    UserInfoPhoneFragment mPhoneFragment;

    /**
     * Filled only by parseDictMessages; the picker index in job() is used directly as an index
     * into this list.
     */
    List<QuestionBean> jobTypes = new ArrayList<>();//职业

    @OptionsMenuItem(R.id.save)
    MenuItem saveMenu;

    /**
     * These request codes let onActivityResult and onRequestPermissionsResult tell the album,
     * camera and permission replies apart.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 2;
    /**
     * Uri returned by the last picture upload; handleData stores it unchanged in _photoUri and
     * then turns it into an absolute URL for display.
     */
    private String pathUrl;

    /**
     * Realm-backed user access, closed in onDestroy after the background tasks are cancelled.
     */
    UserServer mUserServer = new UserServer();

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE://相机权限
                // Only CAMERA is requested with this code, so the camera opens at most once; if
                // that permission is denied, only the toast is shown.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
                    } else {
                        Toast.makeText(this, "未允许拍照权限！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @AfterViews
    void setViews() {
        setBarTitle("个人设置", Gravity.CENTER);
        // A missing local user leaves userId at its default before the detail request is sent.
        User user = mUserServer.queryUserFromRealm();
        if (user != null) {
            userId = user.getPartyMemberId();
        }
        loadDetailData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save item is hidden on the main profile screen and made visible only while the phone
        // fragment is shown; the null check covers the menu being created before the item is
        // injected.
        if (saveMenu != null) {
            saveMenu.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 加载个人信息
     */
    @Background(id = "UserInfoActivity_loadDetailData")
    void loadDetailData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        String json = NetHelper.getByFieldMap(Constants.getUserInfo
                , getRetrofit(), map);
        // A result of "interrupted" ends the task silently, with no error shown, while an empty
        // result is reported through loadError.
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            loadError();
            return;
        }
        parseDetails(json);
    }

    @UiThread
    void parseDetails(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // Any non-zero status is treated as success, and a zero status shows the server's desc
            // text instead.
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject eo = data.optJSONObject("eo");
                if (StringUtil.isNotNull(eo.optString("idCard")))
                    idcard.setText(eo.optString("idCard"));
                if (StringUtil.isNotNull(eo.optString("birthday")))
                    birthday.setText(eo.optString("birthday"));
                if (StringUtil.isNotNull(eo.optString("nation")))
                    nation.setText(eo.optString("nation"));
                // A sex of 1 shows 女; any other value, including a missing field read as 0, shows
                // 男.
                sex.setText(eo.optInt("sex") == 1 ? "女" : "男");
                if (StringUtil.isNotNull(eo.optString("occupation"))) {
                    // The raw occupation is cached so that later photo updates can resend it.
                    _occupation = eo.optString("occupation");
                    job.setText(eo.optString("occupation"));
                }
                if (StringUtil.isNotNull(eo.optString("education")))
                    education.setText(eo.optString("education"));

                if (StringUtil.isNotNull(eo.optString("phone"))) {
                    _phone = eo.optString("phone");
                    phone.setText(_phone);
                }

                if (StringUtil.isNotNull(eo.optString("photoUri"))) {
                    String url = eo.optString("photoUri");
                    _photoUri = url;
                    // Relative paths are joined to HOST_API, so "/upload/a.jpg" becomes HOST_API +
                    // "/upload/a.jpg"; values that already start with http are used unchanged.
                    if (!url.startsWith("http")) {
                        url = Constants.HOST_API + url;
                    }

                    headPic.setImageURI(Uri.parse(url));
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The dictionary load runs after every detail parse, whether it succeeded or not, so the
        // job picker gets its options.
        loadDictData();
    }

    /**
     * 头像更改
     */
    @Click
    void updatePic() {
        showView(headOperateLayout, View.VISIBLE);
    }

    @Click({R.id.album, R.id.takephone, R.id.cancel, R.id.head_operate_bg})
    void headOperate(View v) {
        // The overlay closes for every one of the four ids, so cancel and a tap on the background
        // only close it.
        showView(headOperateLayout, View.GONE);
        switch (v.getId()) {
            case R.id.cancel:
                break;
            case R.id.album:
                // The picker is asked for a single selection and returns it in the "mSelItems"
                // extra.
                openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE, "singleSelect", true);
                break;
            case R.id.takephone:
                // From Android M the camera permission is a runtime permission; if it is missing,
                // the capture starts later in onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
                    } else {
                        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
                    }
                } else {
                    Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(captureIntent, CAMERA_REQUEST_CODE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PicItem item = null;
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> imagePaths = data.getParcelableArrayListExtra("mSelItems");
            // The first selected picture is used and any others are ignored.
            if (!imagePaths.isEmpty()) {
                item = imagePaths.get(0);
            }
        } else if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            // No output file is passed to the capture intent, so the camera returns only a small
            // bitmap in the "data" extra.
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            // The file name comes from the current time down to the second, so two captures within
            // the same second write to the same file.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String date = dateFormat.format(new Date());
            String fileName = Environment.getExternalStorageDirectory().toString() + File.separator + "partybuild/image/" + date + ".jpg";
            File imagefile = new File(fileName);
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The partybuild/image directory is created on first use before the stream is
                    // opened.
                    if (!imagefile.getParentFile().exists())
                        imagefile.getParentFile().mkdirs();//如果目录不存在，则先创建该目录
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(imagefile));
                    // The bitmap is written as JPEG at quality 80.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    bos.close();
                    // The timestamp doubles as the item name, and the saved path is what gets
                    // uploaded.
                    item = new PicItem(date, fileName);
                } else {
                    showToastInUI("保存失败，SD卡无效");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToastInUI("图片保存失败！");
            } catch (IOException e) {
                e.printStackTrace();
                showToastInUI("图片保存失败！");
            }
        }
        // The item stays null when a result was cancelled, came from another request, or could not
        // be saved, and in that case nothing is uploaded.
        if (item != null) {
            addPicToServer(item);
        }
    }

    @Background(id = "UserInfoActivity_addPicToServer")
    void addPicToServer(PicItem item) {
        // A list holding the one chosen file is what the multi-file upload helper expects.
        List<File> picList = new MSaveList<>();
        picList.add(new File(item.getPath()));
        RetrofitUtil retrofitUtil = getRetrofitUtil();
        retrofitUtil.setReadTimeout(2000000);
        retrofitUtil.setConnectTimeout(2000000);
        // The "MemberUserInfo" value is sent with the upload alongside the file list.
        String json = NetHelper.postMultiPic(Constants.uploadFile, retrofitUtil.setRetrofit(), picList, "MemberUserInfo");
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            loadError();
            return;
        }
        // parseAddPic has no @UiThread annotation, so it runs on this background thread and hands
        // its result on to subData.
        parseAddPic(json);
    }

    private void parseAddPic(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                JSONArray data = jsonObject.optJSONArray("data");
                if (data != null) {
                    // Only the first uploaded entry's uri is used, and it is kept in pathUrl so
                    // handleData can display it after the update succeeds.
                    String uri = data.getJSONObject(0).optString("uri");
                    pathUrl = uri;
                    Map<String, Object> map = new HashMap<>();
                    map.put("photoUri", uri);
                    // A null jobText tells handleData that this update is a photo change.
                    subData(map, null);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
                dismissProgressDialog();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            showToastInUI("图片上传失败！");
            dismissProgressDialog();
        }
    }


    /**
     * 职业信息更改
     */
    @Click
    void job() {
        // With no options loaded, the dictionary request is started again and the user has to tap
        // a second time once it arrives.
        if (jobTypes.isEmpty()) {
            showToastInUI("获取数据失败");
            loadDictData();
            return;
        }
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes jobTypes: the entry's text is what gets shown and its value is
                // what gets submitted as occupation.
                String text = jobTypes.get(options1).getText();
                Map<String, Object> map = new HashMap<>();
                map.put("occupation", jobTypes.get(options1).getValue());
                subData(map, text);
            }
        }).build();
        optionsPickerView.setPicker(jobTypes);
        optionsPickerView.show();
    }

    @Background(id = "UserInfoActivity_loadDictData")
    void loadDictData() {
        String json = NetHelper.getNoField(Constants.getZYDictData
                , getRetrofit());
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            loadError();
            return;
        }
        parseDictMessages(json);
    }

    @UiThread
    void parseDictMessages(String json) {
        // Results go into a local list first; a zero status or a parse error leaves it empty, so
        // jobTypes ends up cleared rather than keeping old options.
        List<QuestionBean> classes = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                String data = jsonObject.optString("data");
                if (!TextUtils.isEmpty(data)) {
                    classes.addAll((List<QuestionBean>) new Gson().fromJson(data, new TypeToken<List<QuestionBean>>() {
                    }.getType()));
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        jobTypes.clear();
        jobTypes.addAll(classes);
    }

    /**
     * 手机号更改
     */
    @Click
    void phone() {
        // Opening the fragment switches the toolbar to edit mode; onBackPressed switches it back.
        saveMenu.setVisible(true);
        setBarTitle("修改信息", Gravity.CENTER);
        if (mPhoneFragment == null) {
            mPhoneFragment = new UserInfoPhoneFragment_();
            mPhoneFragment.setPhoneChangeListener(this);
        }

        Bundle bundle = new Bundle();
        // The fragment gets the current phone, occupation and photo uri as arguments each time it
        // is opened.
        bundle.putString("_phone", phone.getText().toString().trim());
        bundle.putString("_occupation", _occupation);
        bundle.putString("_photoUri", _photoUri);
        mPhoneFragment.setArguments(bundle);
        showFragmentCanBackStack(R.id.container, mPhoneFragment, UserInfoPhoneFragment.TAG);
    }

    @OptionsItem(R.id.save)
    void save() {
        if (mPhoneFragment != null) {
            // The fragment does the saving and reports the new number back through
            // onPhoneChangeListener.
            mPhoneFragment.save();
        }
    }

    @Override
    public void onBackPressed() {
        // Toolbar state is restored only when the phone fragment is the one being left.
        if (mPhoneFragment != null && mPhoneFragment.isVisible()) {
            saveMenu.setVisible(false);
            setBarTitle("个人设置", Gravity.CENTER);
        }
        super.onBackPressed();
    }

    /**
     * These hold the server's current values and fill in the fields that an update leaves out.
     */
    private String _occupation;
    private String _phone;
    private String _photoUri;

    @Override
    public void onPhoneChangeListener(String phone) {
        // A null number is ignored, so the shown and cached phone both stay as they were.
        if (phone != null) {
            this.phone.setText(phone);
            this._phone = phone;
        }
    }

    @Background(id = "UserInfoActivity_subData")
    void subData(Map<String, Object> map, String jobText) {
        // The request always carries phone plus the missing one of photoUri or occupation: an
        // occupation pick {occupation: v} becomes {occupation: v, phone: _phone, photoUri:
        // _photoUri}.
        map.put("phone", _phone);
        if (map.containsKey("photoUri"))
            map.put("occupation", _occupation);
        else
            map.put("photoUri", _photoUri);

        final String json = NetHelper.postByFieldMap(Constants.updateUser
                , getRetrofit(), map);
        if ("interrupted".equals(json)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            showToastInUI(R.string.server_error);
            return;
        }

        // The submitted occupation is passed on so it is cached only after the server accepts it.
        handleData(json, jobText, map.get("occupation"));
    }

    @UiThread
    void handleData(String json, String jobText, Object occupation) {
        // The progress dialog is dismissed before the destroyed check so it is always closed.
        dismissProgressDialog();
        // Views are not touched once the activity has been destroyed.
        if (isDestroy) return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                showToastInUI(R.string.modify_success);
                // A non-null jobText marks an occupation update; otherwise the reply belongs to a
                // photo upload.
                if (jobText != null) {
                    job.setText(jobText);
                    _occupation = (String) occupation;
                } else {
                    // The relative uri is cached before pathUrl is made absolute, so later updates
                    // send the server's own form.
                    _photoUri = pathUrl;
                    if (!pathUrl.startsWith("http")) {
                        pathUrl = Constants.HOST_API + pathUrl;
                    }
                    headPic.setImageURI(Uri.parse(pathUrl));
                    // The stored Realm user gets the absolute image URL.
                    mUserServer.updateUser("setImgUrl", pathUrl, String.class, new HashMap<String, Object>());
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ids match the @Background ids, and passing true interrupts tasks that are already
        // running as well as dropping queued ones.
        BackgroundExecutor.cancelAll("UserInfoActivity_loadDictData", true);
        BackgroundExecutor.cancelAll("UserInfoActivity_addPicToServer", true);
        BackgroundExecutor.cancelAll("UserInfoActivity_loadDetailData", true);
        BackgroundExecutor.cancelAll("UserInfoActivity_subData", true);
        mUserServer.closeRealm();
    }
}
