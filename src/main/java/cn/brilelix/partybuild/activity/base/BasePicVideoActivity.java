/*
 * miniPicItem is the one list behind the photo grid. It holds server photos (fileId not 0), local
 * photos (fileId 0) and, last, the add placeholder; every change removes the placeholder, edits
 * the list, adds it back and notifies the adapter. Results from the album, camera and preview
 * screens return through onActivityResult by request code. subDataToServe splits the list into
 * localPicItems and fileIds, and addPicToServer appends the uploaded ids before addFormToServer
 * passes "fileIds" to the subclass's addOtherData. onDestroy cancels the three background task
 * ids.
 */
package cn.brilelix.partybuild.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.MSaveList;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.BackgroundExecutor;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form screen with a photo grid: pick from the album or the camera, preview (and delete), then on
 * submit upload the new photos and post the form with the comma-joined "fileIds".
 * <p>
 * Subclasses annotate their own setViews with @AfterViews and call super.setViews().
 */
@EActivity
public abstract class BasePicVideoActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    /**
     * Matched only by name, so any PicItem with this name is treated as the add tile.
     */
    private static final String DEFAULT_SELECTOR = "default_selector010";
    /**
     * Distinct from the subclasses' own request codes (MAP_POINT is 1021).
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * The camera and preview codes are told apart from the album code in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int PREVIEW_REQUEST_CODE = 2;

    /**
     * The subclass layout must contain R.id.photo_recy.
     */
    @ViewById(R.id.photo_recy)
    protected RecyclerView photoRecy;

    /**
     * Backs the grid. When the add tile is shown, the "default_selector010" placeholder is last.
     */
    protected ArrayList<PicItem> miniPicItem = new ArrayList<>();
    /**
     * Created in setViews; resetPicItems and addPicItems call notifyDataSetChanged on it, so
     * setViews must run before them.
     */
    protected PhotoMiniAdapter mPhotoMiniAdapter;
    /**
     * setBasePicConfigerBuilder replaces this with the subclass's options.
     */
    private BasePicConfigerBuilder mPicConfiger = new BasePicConfigerBuilder();
    /**
     * Rebuilt on each submit and read later by addPicToServer on a background thread.
     */
    private final List<PicItem> localPicItems = new ArrayList<>();
    /**
     * Ids of kept server photos, then of newly uploaded ones.
     */
    private final List<Long> fileIds = new MSaveList<>();
    /**
     * Index 0 opens the album and index 1 the camera, matching `which` in the click handler.
     */
    private final String[] addMenu = new String[]{"选择本地图片", "拍照"};

    /**
     * Reads the options set so far, so setBasePicConfigerBuilder must come first.
     */
    protected void setViews() {
        // Span count comes from the options. The padding of 3 is in raw pixels.
        photoRecy.setLayoutManager(new GridLayoutManager(this, mPicConfiger.getSpanPicCount()));
        mPhotoMiniAdapter = new PhotoMiniAdapter(this, miniPicItem);
        photoRecy.setAdapter(mPhotoMiniAdapter);
        photoRecy.setPadding(3, 3, 3, 3);
        mPhotoMiniAdapter.setAdapterItemClickListen(this);
        // Removing before adding keeps at most one placeholder, even if setViews runs again.
        removeDefaultSelector();
        addDefaultSelector();
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    protected void setBasePicConfigerBuilder(BasePicConfigerBuilder builder) {
        mPicConfiger = builder;
    }

    /**
     * Replaces the grid with the given (server) photos.
     */
    protected void resetPicItems(ArrayList<PicItem> items) {
        // setViews must already have run, since the adapter is used here. Photos meant to count as
        // server photos need a non-zero fileId.
        miniPicItem.clear();
        miniPicItem.addAll(items);
        addDefaultSelector();
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    private void addDefaultSelector() {
        // With the add menu hidden there is no placeholder, so the user cannot add photos.
        if (mPicConfiger.isHideAddPicMenu())
            return;
        PicItem item = new PicItem();
        item.setName(DEFAULT_SELECTOR);
        miniPicItem.add(item);
    }

    private void removeDefaultSelector() {
        // Walks backwards so each removal doesn't shift entries not yet checked.
        for (int i = miniPicItem.size() - 1; i >= 0; i--) {
            if (DEFAULT_SELECTOR.equals(miniPicItem.get(i).getName()))
                miniPicItem.remove(i);
        }
    }

    /**
     * Keeps the placeholder last after the new photos.
     */
    private void addPicItems(List<PicItem> items) {
        removeDefaultSelector();
        miniPicItem.addAll(items);
        addDefaultSelector();
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    /**
     * The placeholder opens the album/camera menu, any other photo the preview.
     */
    @Override
    public void onAdapterItemClickListen(Object item) {
        // The adapter hands back the PicItem that was tapped.
        PicItem selectPic = (PicItem) item;
        if (DEFAULT_SELECTOR.equals(selectPic.getName())) {
            new AlertDialog.Builder(this)
                    .setItems(addMenu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                // "singleSelect" tells the album screen whether to allow only one
                                // photo.
                                openActivityForResult(PhotoFolderSelectActivity_.class, IMAGE_REQUEST_CODE,
                                        "singleSelect", mPicConfiger.isSingleChoisePic());
                            } else {
                                // With no output file given, the camera returns a small bitmap in
                                // the "data" extra.
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
                            }
                        }
                    }).show();
        } else {
            // The preview gets the photos without the placeholder, and the index is taken in that
            // filtered list. For example, grid [A, B, +] with B tapped sends [A, B] and index 1.
            ArrayList<PicItem> showPicItem = new ArrayList<>(miniPicItem);
            for (int i = showPicItem.size() - 1; i >= 0; i--) {
                if (DEFAULT_SELECTOR.equals(showPicItem.get(i).getName()))
                    showPicItem.remove(i);
            }
            Map<String, Object> params = new HashMap<>();
            params.put("miniPicItem", showPicItem);
            params.put("index", showPicItem.indexOf(selectPic));
            openActivityForResult(SelectPreviewActivity_.class, PREVIEW_REQUEST_CODE, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, changes nothing.
        if (resultCode != RESULT_OK || data == null)
            return;
        if (requestCode == IMAGE_REQUEST_CODE) {
            // The album screen returns its selection under "mSelItems".
            ArrayList<PicItem> selItems = data.getParcelableArrayListExtra("mSelItems");
            if (selItems != null)
                addPicItems(selItems);
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            Bitmap bitmap = data.getParcelableExtra("data");
            if (bitmap != null)
                saveCameraPic(bitmap);
        } else if (requestCode == PREVIEW_REQUEST_CODE) {
            ArrayList<PicItem> kept = data.getParcelableArrayListExtra("miniPicItem");
            if (kept != null)
                applyPreview(kept);
        }
    }

    /**
     * The camera returns only a thumbnail bitmap, which is saved as a local photo.
     */
    private void saveCameraPic(Bitmap bitmap) {
        // App-specific external storage; null when it is unavailable.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            showToastInUI("保存失败，SD卡无效");
            return;
        }
        // Names have one-second resolution, so a second capture within the same second reuses the
        // file name.
        String picName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
        File file = new File(dir, picName + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // JPEG at quality 80.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            Loger.e("save picture error-->>" + e.getMessage());
            return;
        }
        List<PicItem> items = new ArrayList<>();
        // Added through addPicItems so the placeholder stays last.
        items.add(new PicItem(picName, file.getPath()));
        addPicItems(items);
    }

    /**
     * The preview returns the photos the user kept (as copies). Dropped local photos leave the grid
     * at once; dropped server photos are deleted on the server and leave it when that succeeds.
     */
    private void applyPreview(List<PicItem> kept) {
        // Removed first so the placeholder is not checked against the kept list.
        removeDefaultSelector();
        // Iterates over a copy because local photos are removed from miniPicItem inside the loop.
        for (PicItem p : new ArrayList<>(miniPicItem)) {
            if (isKept(kept, p))
                continue;
            // A server photo stays in the grid until parseDelMessages confirms the delete.
            if (p.getFileId() != 0)
                delFromServer(p);
            else
                miniPicItem.remove(p);
        }
        addDefaultSelector();
        mPhotoMiniAdapter.notifyDataSetChanged();
    }

    /**
     * Matches on fileId and path rather than identity because the preview returns copies. For
     * example, local /x.jpg with fileId 0 matches a kept copy with the same path and fileId.
     */
    private boolean isKept(List<PicItem> kept, PicItem p) {
        for (PicItem k : kept) {
            if (k.getFileId() == p.getFileId() && TextUtils.equals(k.getPath(), p.getPath()))
                return true;
        }
        return false;
    }

    /**
     * Starts the submit: new (local) photos are uploaded first, then the form is posted.
     */
    protected void subDataToServe() {
        // Cleared on each submit so a repeated submit does not collect ids twice.
        localPicItems.clear();
        fileIds.clear();
        for (PicItem p : miniPicItem) {
            if (DEFAULT_SELECTOR.equals(p.getName()))
                continue;
            if (p.getFileId() == 0)
                localPicItems.add(p);
            else
                fileIds.add(p.getFileId());
        }
        // The placeholder is skipped above, so it never counts as a picture here.
        if (mPicConfiger.isMustHasPicture() && localPicItems.isEmpty() && fileIds.isEmpty()) {
            showToastInUI("请选择上传图片！");
            return;
        }
        showProgressDialog(R.string.please_wait, R.string.submiting);
        // Both paths run on background threads, leaving the progress dialog showing meanwhile.
        if (localPicItems.isEmpty())
            addFormToServer();
        else
            addPicToServer();
    }

    /**
     * The id lets onDestroy cancel this task.
     */
    @Background(id = "BasePicVideoActivity_addPicToServer")
    protected void addPicToServer() {
        List<File> files = new ArrayList<>();
        for (PicItem p : localPicItems) {
            // Items with an empty path are not uploaded.
            if (!TextUtils.isEmpty(p.getPath()))
                files.add(new File(p.getPath()));
        }
        String servData = NetHelper.postMultiPic(Constants.uploadFile, getRetrofit(), files, getReceiveType());
        // The "interrupted" marker ends the upload quietly. An empty reply goes through loadError,
        // which dismisses the dialog and shows a toast.
        if ("interrupted".equals(servData))
            return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        try {
            JSONObject jb = new JSONObject(servData);
            // optInt gives 0 when status is missing or not a number, so such a reply also counts
            // as a failure and shows desc.
            if ("0".equals(jb.optInt("status") + "")) {
                dismissProgressDialog();
                showToastInUI(jb.optString("desc"));
                return;
            }
            // Uploaded ids come after the kept server ids, in reply order. For example, kept [5]
            // and uploaded [8, 9] become fileIds [5, 8, 9], which join to "5,8,9".
            JSONArray data = jb.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++)
                    fileIds.add(data.getJSONObject(i).optLong("fileId"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            dismissProgressDialog();
            return;
        }
        // Reached only after a successful upload reply.
        addFormToServer();
    }

    /**
     * Runs off the UI thread; addOtherData adds the form fields and posts on this thread.
     */
    @Background(id = "BasePicVideoActivity_addFormToServer")
    protected void addFormToServer() {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.join joins each id's toString with commas.
        params.put("fileIds", TextUtils.join(",", fileIds));
        addOtherData(params);
    }

    /**
     * Called on a background thread, so an implementation must not touch views directly.
     */
    protected abstract void addOtherData(Map<String, Object> params);

    /**
     * Upload business type(s) sent with the photos.
     */
    public abstract String[] getReceiveType();

    /**
     * One task per dropped server photo. All of them share this id, so they are cancelled
     * together.
     */
    @Background(id = "BasePicVideoActivity_delFromServer")
    protected void delFromServer(PicItem item) {
        Map<String, Object> params = new HashMap<>();
        params.put("fileId", item.getFileId());
        String servData = NetHelper.getByFieldMap(Constants.deletePicture, getRetrofit(), params);
        if ("interrupted".equals(servData))
            return;
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        parseDelMessages(servData, item);
    }

    /**
     * Runs on the UI thread because it changes miniPicItem and the adapter.
     */
    @UiThread
    protected void parseDelMessages(String servData, PicItem item) {
        try {
            JSONObject jb = new JSONObject(servData);
            // Status 0 keeps the photo and shows desc; any other status removes it.
            if ("0".equals(jb.optInt("status") + "")) {
                showToastInUI(jb.optString("desc"));
            } else {
                // Removing an earlier element keeps the placeholder last.
                miniPicItem.remove(item);
                mPhotoMiniAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // The true argument also interrupts tasks that are already running.
        BackgroundExecutor.cancelAll("BasePicVideoActivity_addPicToServer", true);
        BackgroundExecutor.cancelAll("BasePicVideoActivity_addFormToServer", true);
        BackgroundExecutor.cancelAll("BasePicVideoActivity_delFromServer", true);
        super.onDestroy();
    }
}
