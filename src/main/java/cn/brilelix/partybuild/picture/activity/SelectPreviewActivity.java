/*
 * Pages through a list of pictures at full size, one SimpleDraweeView per picture, starting at the
 * index extra. showPics rebuilds every page from miniPicItem, and a page-change listener keeps the
 * title at "position/total". deletePic edits miniPicItem and rebuilds the pages. finish is
 * overridden so that each exit, including the one after the last picture is deleted, sends the
 * current list back.
 */
package cn.brilelix.partybuild.picture.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.adapter.home.PagerAdapterImpl;
import cn.brilelix.partybuild.commoninterface.OnPageChangeListenerImpl;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the pictures full size, starting at index. Unless authority is "readable", "删除" removes
 * the shown picture. Leaving returns the remaining list as "miniPicItem".
 */
@EActivity(R.layout.activity_select_preview)
public class SelectPreviewActivity extends ToolBarBaseActivity {
    @Extra
    ArrayList<PicItem> miniPicItem;
    @Extra
    int index;
    @Extra
    String authority;
    @ViewById(R.id.preview_pager)
    ViewPager previewPager;

    @AfterViews
    void setViews() {
        if (!"readable".equals(authority)) {
            setRightText("删除");
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePic();
                }
            });
        }
        previewPager.addOnPageChangeListener(new OnPageChangeListenerImpl() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        showPics(index);
    }

    private void showPics(int position) {
        List<View> views = new ArrayList<>();
        for (PicItem item : miniPicItem) {
            SimpleDraweeView view = new SimpleDraweeView(this);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageURI(getUri(item));
            views.add(view);
        }
        previewPager.setAdapter(new PagerAdapterImpl(views));
        // ViewPager clamps an out-of-range position to the first or last page.
        previewPager.setCurrentItem(position);
        // The title is set directly, since onPageSelected may not fire when the current item does
        // not change, as with a start index of 0.
        showTitle(previewPager.getCurrentItem());
    }

    /**
     * fileId 0 is a local file; others are server files, relative ones resolved against the host.
     */
    private Uri getUri(PicItem item) {
        String path = item.getPath();
        if (item.getFileId() == 0)
            return Uri.fromFile(new File(path));
        // A path already starting with "http", which covers "https", is used as it is; any other
        // server path is appended to HOST_API.
        if (!path.startsWith("http"))
            path = Constants.HOST_API + path;
        return Uri.parse(path);
    }

    private void showTitle(int position) {
        // Positions are zero-based, so the first of three pictures shows "1/3".
        setBarTitle((position + 1) + "/" + miniPicItem.size(), Gravity.CENTER);
    }

    private void deletePic() {
        int position = previewPager.getCurrentItem();
        // With three pictures, deleting index 2 leaves two and shows index min(2, 1) = 1, the new
        // last one; deleting index 0 shows the picture that moved into index 0.
        miniPicItem.remove(position);
        // Deleting the only picture closes the screen, returning an empty list.
        if (miniPicItem.isEmpty()) {
            finish();
            return;
        }
        showPics(Math.min(position, miniPicItem.size() - 1));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Deletions changed miniPicItem in place, so the caller gets the list as it now stands.
        data.putParcelableArrayListExtra("miniPicItem", miniPicItem);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
