/*
 * Lists the device's images in a four-column grid and returns the chosen ones to the caller.
 * setViews sets up the grid and then starts loadPics, which queries MediaStore on a background
 * thread and hands the rows to showPics on the UI thread. Taps go to onAdapterItemClickListen,
 * which keeps mSelItems. FolderAdapter reads that same list to draw check marks, so each selection
 * change must be followed by a redraw. selectDone packs mSelItems into the result.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Picks pictures from the device, newest first. With singleSelect a tap returns that picture at
 * once; otherwise taps toggle a selection that "完成" returns. The result extra is "mSelItems".
 */
@EActivity(R.layout.activity_photo_folder_select)
public class PhotoFolderSelectActivity extends ToolBarBaseActivity implements BaseAdapter.AdapterItemClickListen {
    @Extra
    boolean singleSelect;
    @ViewById(R.id.photo_grid)
    RecyclerView photoGrid;

    ArrayList<PicItem> mPicItems = new ArrayList<>();
    /**
     * Holds the same PicItem instances as mPicItems; PicItem does not override equals, so contains
     * and remove match by identity.
     */
    ArrayList<PicItem> mSelItems = new ArrayList<>();
    FolderAdapter mFolderAdapter;

    @AfterViews
    void setViews() {
        setBarTitle("选择图片", Gravity.CENTER);
        if (!singleSelect) {
            // The 完成 button exists only in multi-select; in single-select a tap finishes at once.
            setRightText("完成");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectDone();
                }
            });
        }
        photoGrid.setLayoutManager(new GridLayoutManager(this, 4));
        mFolderAdapter = new FolderAdapter(this, mPicItems);
        mFolderAdapter.setAdapterItemClickListen(this);
        photoGrid.setAdapter(mFolderAdapter);
        // The adapter is attached before loading, so showPics always has it to notify.
        loadPics();
    }

    @Background
    void loadPics() {
        List<PicItem> list = new ArrayList<>();
        // Column order in the projection matters: index 0 is the display name and index 1 the file
        // path, matching PicItem(name, path).
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, so the grid shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new PicItem(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        showPics(list);
    }

    @UiThread
    void showPics(List<PicItem> list) {
        // The list is refreshed in place because the adapter holds this same list object.
        mPicItems.clear();
        mPicItems.addAll(list);
        mFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
        PicItem item = (PicItem) object;
        if (singleSelect) {
            // In single-select the result holds exactly one picture.
            mSelItems.add(item);
            selectDone();
            return;
        }
        if (mSelItems.contains(item)) {
            mSelItems.remove(item);
        } else {
            mSelItems.add(item);
        }
        // The count follows the selection: picking two shows "完成(2)", and removing both returns to
        // "完成".
        setRightText(mSelItems.isEmpty() ? "完成" : "完成(" + mSelItems.size() + ")");
        mFolderAdapter.notifyDataSetChanged();
    }

    private void selectDone() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra("mSelItems", mSelItems);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The thumbnail grid with a check mark on selected pictures.
     */
    class FolderAdapter extends PhotoMiniAdapter {

        FolderAdapter(Context context, List<PicItem> list) {
            super(context, list);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // After the base bind draws the picture, the check mark is set for every row, shown or
            // hidden, so a recycled row does not keep an old mark.
            super.onBindViewHolder(holder, position);
            ((ViewHolder) holder).check.setVisibility(mSelItems.contains(mList.get(position)) ? View.VISIBLE : View.GONE);
        }
    }
}
