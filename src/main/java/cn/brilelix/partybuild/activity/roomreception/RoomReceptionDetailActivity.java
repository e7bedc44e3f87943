/*
 * Shows one room reception record read-only: the fields come from launch extras, and setViews, run
 * once the views are bound, writes each non-empty text into its view and turns the "_files" list
 * into thumbnail items in a four-column grid. Tapping a thumbnail opens the preview screen on the
 * whole list at the tapped position.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.ServFile;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_room_reception_detail)
public class RoomReceptionDetailActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {

    @ViewById(R.id.photo_recy)
    RecyclerView photoRecy;            /*图片列表*/

    @ViewById(R.id.reflect_time)
    TextView reflectTime;              /*反映时间*/

    @ViewById(R.id.reception_time)
    TextView receptionTime;            /*接待时间*/

    @ViewById(R.id.reflect_problem)
    TextView reflectProblem;           /*反映问题*/

    @ViewById(R.id.reflect_person)
    TextView reflectPerson;            /*反映人*/

    @ViewById(R.id.reception_place)
    TextView receptionPlace;           /*接待地点*/

    @ViewById(R.id.handling_situation)
    TextView handlingSituation;       /*处理情况*/

    /**
     * Filled from the extra whose key equals the field name, before setViews runs.
     */
    @Extra
    String _reactName;

    @Extra
    String _reactDate;

    @Extra
    String _reactQuestion;

    @Extra
    String _receiveDate;

    @Extra
    String _receiveAddress;

    @Extra
    String _recriveContent;

    /**
     * Not an injected extra; setViews reads it straight from the intent.
     */
    List<ServFile> _files;

    /**
     * This list object is handed to the adapter; setViews refills it in place and then notifies
     * the adapter.
     */
    private ArrayList<PicItem> miniPicItem = new ArrayList<>();                 /*预览小图*/

    private static final int PREVIEW_REQUEST_CODE = 2;                     /*预览请求码*/

    private PhotoMiniAdapter mPhotoMiniAdapter;

    @AfterViews
    protected void setViews() {
        setBarTitle("接待详情", Gravity.CENTER);
        // Must come before the file loop, because the loop ends by notifying mPhotoMiniAdapter,
        // which is created here.
        setPhotoRecy();
        // A value failing the check leaves the view's layout text in place.
        if (StringUtil.isNotNull(_reactName)) {
            reflectPerson.setText(_reactName);
        }
        if (StringUtil.isNotNull(_reactDate)) {
            reflectTime.setText(_reactDate);
        }
        if (StringUtil.isNotNull(_reactQuestion)) {
            reflectProblem.setText(_reactQuestion);
        }
        if (StringUtil.isNotNull(_receiveDate)) {
            receptionTime.setText(_receiveDate);
        }
        if (StringUtil.isNotNull(_receiveAddress)) {
            receptionPlace.setText(_receiveAddress);
        }
        if (StringUtil.isNotNull(_recriveContent)) {
            handlingSituation.setText(_recriveContent);
        }
        _files = getIntent().getParcelableArrayListExtra("_files");
        if (_files!=null&&!_files.isEmpty()){
            // Cleared first so running setViews again does not add the same thumbnails twice.
            miniPicItem.clear();
            for (ServFile servFile : _files) {

                String uri = servFile.getUri();
                // relative paths are resolved against the server
                if (uri != null && !uri.startsWith("http")) {
                    // Example: a uri of "/upload/a.jpg" becomes Constants.HOST_API +
                    // "/upload/a.jpg", while any uri starting with "http" (including "https") is
                    // kept as is and a null uri stays null.
                    uri = Constants.HOST_API + uri;
                }

                String fileName = servFile.getFileName();
                long fileId = servFile.getFileId();
                PicItem item = new PicItem(fileName, uri);
                item.setFileId(fileId);
                miniPicItem.add(item);
            }
            mPhotoMiniAdapter.notifyDataSetChanged();
        }
    }

    private void setPhotoRecy() {
        photoRecy.setLayoutManager(new GridLayoutManager(this, 4));
        mPhotoMiniAdapter = new PhotoMiniAdapter(RoomReceptionDetailActivity.this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        // setPadding takes pixels, so this is 3 px on each side regardless of screen density.
        photoRecy.setPadding(3, 3, 3, 3);
        mPhotoMiniAdapter.setAdapterItemClickListen(RoomReceptionDetailActivity.this);
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        // Other click objects are ignored. indexOf gives the tapped item's position, or -1 if it
        // is not in the list.
        if (object instanceof PicItem) {
            //显示预览
            PicItem picItem = (PicItem) object;
            Map<String, Object> params = new HashMap<>();
            params.put("miniPicItem", miniPicItem);
            params.put("authority", "readable");
            params.put("index", miniPicItem.indexOf(picItem));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, params);
        }
    }
}
