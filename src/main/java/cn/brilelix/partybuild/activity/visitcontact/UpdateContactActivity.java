/*
 * Edits an existing visit or help record. It fetches the record by visitRecordId, fills the form
 * and photo grid, lets the user change the date, problem type, address, photos and finish state,
 * and then posts the update. After setViews, miniPicItem ends with a placeholder item named
 * default_selector010, which the grid shows as the add tile. Every method that rebuilds the list
 * removes or clears the placeholder and appends it again. On submit, pictures that already have a
 * server file id are kept by id, and new local pictures are uploaded first with their returned ids
 * appended. Only then is updateVisitRecord called with the comma-joined ids.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.QuestionBean;
import cn.brilelix.partybuild.map.SelectPointMapActivity_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;
import cn.brilelix.partybuild.view.ViewDateTimePickDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_add_contact)
public class UpdateContactActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    /**
     * type picks visit or help mode. visitRecordId selects the record to load and is sent back as
     * id on update. partyVisitId is sent alongside it.
     */
    @Extra
    String visitObjectName,type;
    @Extra
    long partyVisitId, visitRecordId;
    @ViewById
    TextView name, question, time;
    @ViewById
    EditText address, toOther;
    @ViewById(R.id.question_detail)
    EditText questionDetail;
    @ViewById
    View questionLy;
    PhotoMiniAdapter mPhotoMiniAdapter;
    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;

    /**
     * The grid adapter holds miniPicItem, so the list is always changed in place and never
     * reassigned. localPicItem is refilled on each submit with the items that have no file id.
     */
    ArrayList<PicItem> miniPicItem=new ArrayList<>();
    ArrayList<PicItem> localPicItem=new ArrayList<>();

    /**
     * IMAGE 0, CAMERA 1, PREVIEW 2 and MAP_POINT 1021 are distinct, so onActivityResult can tell
     * the returns apart.
     */
    private static final int PREVIEW_REQUEST_CODE=2;
    /**
     * Index 0 opens the folder picker and index 1 opens the camera, matching the switch in
     * onAdapterItemClickListen.
     */
    private String[] items=new String[]{"选择本地图片","拍照"};
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    @ViewById(R.id.has_finish)
    RadioButton hasFinish;
    @ViewById(R.id.not_finish)
    RadioButton notFinish;

    /**
     * Problem-type options. They are loaded from the dictionary on the first tap on question and
     * reused after that.
     */
    List<QuestionBean> mQuestionBeens=new ArrayList<>();

    @AfterViews
    void setViews(){
        // Only the exact value visit shows the question section and the visit title. Any other
        // type, including null, gets the help title and hides the section.
        if("visit".equals(type)){
            setBarTitle("更新走访记录", Gravity.CENTER);
            showView(questionLy,View.VISIBLE);
        }else {
            setBarTitle("更新帮扶记录", Gravity.CENTER);
            showView(questionLy,View.GONE);
        }
        name.setText(visitObjectName);
        setPhotoRecy();
        // The placeholder is added now so the add tile shows before the record details arrive.
        setDefaultSelector();
        loadDetailData();
    }

    @Background
    void loadDetailData(){
        Map<String, Object> params = new HashMap<>();
        params.put("visitRecordId",visitRecordId);
        String serData = NetHelper.getByFieldMap(Constants.getVisitRecordById,getRetrofit(),params);
        if ("interrupted".equals(serData))
            return;
        if (TextUtils.isEmpty(serData)) {
            loadError();
        } else {
            parseDetails(serData);
        }
    }
    @UiThread
    void parseDetails(String servData){
        try {
            JSONObject jb = new JSONObject(servData);
            // A missing status reads as 0, so a reply without status is treated as a failure and
            // its desc is shown.
            String status = jb.optInt("status") + "";
            //status==0 说明调接口失败
            if ("0".equals(status)) {
                showToastInUI(jb.optString("desc"));
            } else {
                JSONObject jData = jb.optJSONObject("data");
                if (jData != null){
                    time.setText(jData.optString("visitDate"));
                    question.setText(jData.optString("problemTypeName"));
                    // Keeping the stored problemType means submit resends it unless the picker
                    // replaces it.
                    problemType=jData.optString("problemType");
                    questionDetail.setText(jData.optString("problemDetail"));
                    toOther.setText(jData.optString("entruster"));
                    address.setText(jData.optString("visitAddress"));
                    // Any non-zero isFinished counts as finished. For example, 2 checks hasFinish.
                    if (0!=jData.optInt("isFinished")){
                        hasFinish.setChecked(true);
                    }else {
                        notFinish.setChecked(true);
                    }
                    JSONArray files=jData.optJSONArray("files");
                    if (null!=files){
                        // Clearing the list drops the placeholder added in setViews, which is
                        // appended again after the loop. When files is absent, the list keeps its
                        // earlier contents and placeholder.
                        miniPicItem.clear();
                        for (int i=0;i<files.length();i++){
                            String uri=files.getJSONObject(i).optString("uri");
                            String fileName=files.getJSONObject(i).optString("fileName");
                            long fileId=files.getJSONObject(i).optLong("fileId");
                            // A non-zero fileId marks the picture as already on the server, so
                            // submit sends its id instead of uploading it again.
                            PicItem picItem =new PicItem(fileName,uri);
                            picItem.setFileId(fileId);
                            miniPicItem.add(picItem);
                        }
                        setDefaultSelector();
                        notifyDataChanged();
                    }

                }
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+ e.getMessage());
        }
    }

    @UiThread
    void notifyDataChanged(){
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    private void setPhotoRecy() {
        // Four columns. The adapter is given miniPicItem itself, so later list edits only need
        // notifyDataSetChanged.
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter=new PhotoMiniAdapter(UpdateContactActivity.this,miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3,3,3,3);
        mPhotoMiniAdapter.setAdapterItemClickListen(UpdateContactActivity.this);
    }

    /**
     * The name is the marker onAdapterItemClickListen checks. submit also counts this item among
     * pictures without a file id.
     */
    private void setDefaultSelector(){
        PicItem item=new PicItem();
        item.setName("default_selector010");
        miniPicItem.add(item);
    }

    @Background
    void loadDictData(){
        String serData = NetHelper.getNoField(Constants.getDictData,getRetrofit());
        if ("interrupted".equals(serData))
            return;
        if (TextUtils.isEmpty(serData)) {
            loadError();
        } else {
            parseMessages(serData);
        }
    }
    @UiThread
    void parseMessages(String servData){
        List<QuestionBean> list=new ArrayList<>();
        try {
            JSONObject jb = new JSONObject(servData);
            String status = jb.optInt("status") + "";
            //status==0 说明调接口失败
            if ("0".equals(status)) {
                showToastInUI(jb.optString("desc"));
            } else {
                // data is read as a string and converted by Gson into a QuestionBean list. Empty
                // data leaves the list empty.
                String jData = jb.optString("data");
                if (!TextUtils.isEmpty(jData))
                    list.addAll(new Gson().fromJson(jData,new TypeToken<List<QuestionBean>>(){}.getType()));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+ e.getMessage());
        }
        mQuestionBeens.clear();
        // The list is replaced even after a failure. A failed load therefore leaves it empty, shows
        // no picker, and the next tap on question loads it again.
        mQuestionBeens.addAll(list);
        if (!mQuestionBeens.isEmpty()) setOptionsPickerView();
    }
    private String problemType;
    @Click(R.id.time)
    void time(){
        // The picker starts from the current text of time and writes the chosen value back into
        // it.
        new ViewDateTimePickDialog(this, true, false, time.getText().toString().trim()).dateTimePicKDialog(time);
    }
    @Click(R.id.question)
    void question(){
        // The first tap only starts the load; parseMessages opens the picker once the list
        // arrives.
        if (mQuestionBeens.isEmpty())
            loadDictData();
        else
            setOptionsPickerView();
    }
    @UiThread
    void setOptionsPickerView(){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(UpdateContactActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mQuestionBeens. The label goes into question, and the value
                // becomes problemType, which is sent with the update.
                String tx = mQuestionBeens.get(options1).getPickerViewText();
                problemType= mQuestionBeens.get(options1).getValue();
                question.setText(tx);
            }
        }).build();
        pvOptions.setPicker(mQuestionBeens);
        pvOptions.show();
    }
    public static final int MAP_POINT=1021;
    @Click(R.id.toLocation)
    void position() {
        // The address extra of the MAP_POINT result fills the address field.
        startActivityForResult(new Intent(UpdateContactActivity.this, SelectPointMapActivity_.class), MAP_POINT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == IMAGE_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems=data.getParcelableArrayListExtra("mSelItems");
            // The placeholder is removed before appending the picks and re-added so it stays last.
            // For example, [A, placeholder] plus picks [B, C] becomes [A, B, C, placeholder].
            miniPicItem.remove(miniPicItem.size()-1);
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }else if (resultCode == RESULT_OK && requestCode == MAP_POINT) {
            address.setText(data.getStringExtra("address"));
        }else if (resultCode == RESULT_OK && requestCode == CAMERA_REQUEST_CODE) {
            Bundle extras = data.getExtras();
            Bitmap bitmap = (Bitmap) extras.get("data");
            // The file name is a timestamp down to the second. The picture is saved under
            // partybuild/image on external storage.
            String picName=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String filePath=Environment.getExternalStorageDirectory().toString() + File.separator +
                    "partybuild/image/"+picName+".jpg";
            File mImageFile = new File(filePath);
            try {
                // The picture is saved only when external storage is mounted. Otherwise a toast is
                // shown and the list stays unchanged.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (!mImageFile.getParentFile().exists()) {
                        mImageFile.getParentFile().mkdirs();
                    }
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mImageFile));
                    try {
                        // JPEG at quality 80. The finally block closes the stream even if compress
                        // or flush throws.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }
                    // The new item has no file id, so submit uploads it.
                    PicItem picItem=new PicItem(picName,filePath);
                    miniPicItem.remove(miniPicItem.size()-1);
                    miniPicItem.add(picItem);
                    setDefaultSelector();
                    mPhotoMiniAdapter.notifyDataSetChanged();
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
        }else if (resultCode == RESULT_OK && requestCode == PREVIEW_REQUEST_CODE) {
            ArrayList<PicItem> mSelItems=data.getParcelableArrayListExtra("miniPicItem");
            // Preview returns the full list without the placeholder, so it replaces the contents
            // and the placeholder is appended again.
            miniPicItem.clear();
            miniPicItem.addAll(mSelItems);
            setDefaultSelector();
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAdapterItemClickListen(Object item) {
        PicItem selectPic =(PicItem) item;
        // Tapping the placeholder offers gallery or camera; tapping any other picture opens the
        // preview.
        if ("default_selector010".equals(selectPic.getName())){
            new AlertDialog.Builder(UpdateContactActivity.this)
                    .setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    openActivityForResult(PhotoFolderSelectActivity_.class,IMAGE_REQUEST_CODE);

                                    break;

                                case 1:

                                    // 调用照相机
                                    Intent cameraIntent = new Intent(
                                            MediaStore.ACTION_IMAGE_CAPTURE);
                                    startActivityForResult(cameraIntent,CAMERA_REQUEST_CODE);
                                    break;

                            }

                        }
                    }).show();
        }else {
            // The preview gets a copy without the placeholder. Because the placeholder is last,
            // the picked item's index is the same in the copy as in miniPicItem.
            ArrayList<PicItem> showPicItem=new ArrayList<>();
            showPicItem.addAll(miniPicItem);
            showPicItem.remove(showPicItem.size()-1);
            Map<String,Object> params=new HashMap<>();
            params.put("miniPicItem",showPicItem);
            params.put("index",showPicItem.indexOf(selectPic));
            UpdateContactActivity.this.openActivityForResult(SelectPreviewActivity_.class,PREVIEW_REQUEST_CODE,params);
        }
    }
    private String entruster,visitAddress,problemDetail,visitDate;
    private int isFinished;
    @Click
    void submit(){
        // Checks run in order: question, address, detail. The first empty one shows its toast and
        // stops the submit.
        if (TextUtils.isEmpty(question.getText().toString().trim())){
            showToastInUI("请选择问题类型！");
            return;
        }
        if (TextUtils.isEmpty(address.getText().toString().trim())){
            showToastInUI("请填写走访地点！");
            return;
        }
        if (TextUtils.isEmpty(questionDetail.getText().toString().trim())){
            showToastInUI("请填写走访详情！");
            return;
        }
        visitAddress= address.getText().toString().trim();
        entruster=toOther.getText().toString().trim();
        problemDetail=questionDetail.getText().toString().trim();
        visitDate=time.getText().toString().trim();
        // The checked radio button is sent as 1 for finished or 0 otherwise.
        isFinished=hasFinish.isChecked()?1:0;
        showProgressDialog(R.string.please_wait,R.string.submiting);
        // Both are reset on every submit, so a retry does not repeat ids or pictures.
        localPicItem.clear();
        fileIds.delete(0,fileIds.length());
        // Example: [server 5, server 7, new photo, placeholder] gives fileIds "5,7," and
        // localPicItem [new photo, placeholder].
        for (PicItem p:miniPicItem){
            if (p.getFileId()==0)
                localPicItem.add(p);
            else {
                fileIds.append(p.getFileId());
                fileIds.append(",");
            }
        }
        // The placeholder always lands in localPicItem, so a size above 1 means at least one new
        // picture. With only kept pictures the size is 1, and the record is updated directly.
        if (localPicItem.size()>1){
            addPicToServer();
        }else {
            addVisitRecord();
        }
    }
    @Background
    void addPicToServer(){
        List<File> files = new MSaveList<File>();
        // Items with an empty path are skipped. If none remain, a toast is shown and nothing is
        // sent.
        for (PicItem p:localPicItem){
            if (!TextUtils.isEmpty(p.getPath()))
                files.add(new File(p.getPath()));
        }
        if (files.isEmpty()) {
            showToastInUI("请选择上传图片！");
            return;
        }
        // All files go up in one multipart request to uploadFile.
        String serData = NetHelper.postMultiPic(Constants.uploadFile,getRetrofit(),files);
        if ("interrupted".equals(serData))
            return;
        if (TextUtils.isEmpty(serData)) {
            loadError();
        } else {
            parseAddPic(serData);
        }
    }

    private StringBuilder fileIds=new StringBuilder();
    private void parseAddPic(String serData) {
        try {
            JSONObject jb = new JSONObject(serData);
            String status = jb.optInt("status") + "";
            //status==0 说明调接口失败
            if ("0".equals(status)) {
                showToastInUI(jb.optString("desc"));
                dismissProgressDialog();
                return;
            } else {
                String jData = jb.optString("data");
                if (jData != null){
                    // data must be a JSON array. Any other shape raises JSONException, which
                    // dismisses the dialog and stops before the update.
                    JSONArray fileMes=new JSONArray(jData);
                    for (int i=0;i<fileMes.length();i++){
                        JSONObject fileObj=fileMes.getJSONObject(i);
                        fileIds.append(fileObj.optLong("fileId")+",");
                    }
                }

            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+ e.getMessage());
            dismissProgressDialog();
            showToastInUI("图片上传失败！");
            return;
        }
        // Only after a good upload, with the new ids added.
        addVisitRecord();
    }

    @Background
    void addVisitRecord(){
        Map<String, Object> params = new HashMap<>();
        // id carries the record being edited, so the server updates that record rather than
        // creating one.
        params.put("id",visitRecordId);
        params.put("partyVisitId", partyVisitId);
        params.put("visitDate", visitDate);
        params.put("visitAddress",visitAddress);
        params.put("type",type);
        // problemType is sent only when the loaded record or the picker has set it.
        if (null!=problemType)
            params.put("problemType",problemType);
        params.put("problemDetail",problemDetail);
        params.put("entruster",entruster);
        // Drops the last comma, so "5,7," becomes "5,7". With no pictures the value stays empty
        // and is still sent as fileIds.
        if (fileIds.length()>0)
            fileIds.deleteCharAt(fileIds.length()-1);
        params.put("fileIds", fileIds.toString());
        params.put("isFinished", isFinished);
        Loger.d(fileIds.toString());
        String serData = NetHelper.postByFieldMap(Constants.updateVisitRecord,getRetrofit(),params);
        if ("interrupted".equals(serData))
            return;
        if (TextUtils.isEmpty(serData)) {
            loadError();
        } else {
            parseVisitRecord(serData);
        }
    }

    @UiThread
    void parseVisitRecord(String serData){
        // The dialog is dismissed first. On success the activity finishes; on failure the form
        // stays open and the server's desc is shown.
        dismissProgressDialog();
        try {
            JSONObject jb = new JSONObject(serData);
            String status = jb.optInt("status") + "";
            //status==0 说明调接口失败
            if ("0".equals(status)) {
                showToastInUI(jb.optString("desc"));
            } else {
                showToastInUI("修改成功！");
                finish();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>"+ e.getMessage());
        }
    }
}
