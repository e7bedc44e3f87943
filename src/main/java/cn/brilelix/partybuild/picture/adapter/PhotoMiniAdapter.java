/*
 * Binds PicItems to the item_photo_mini thumbnail tile. A local item (fileId 0) is loaded from its
 * file path, a server item goes through showPic, and the marker item shows only the add view.
 * ViewHolder is protected so subclasses can reach the check view, which this adapter never sets.
 */
package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

/**
 * Thumbnail grid of pictures. The item named "default_selector010" is drawn as the add tile;
 * a tap on any tile passes its PicItem to the listener.
 */
public class PhotoMiniAdapter extends BaseAdapter {

    public PhotoMiniAdapter(Context context, List<PicItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.item_photo_mini));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PicItem item = (PicItem) mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        if ("default_selector010".equals(item.getName())) {
            // Clearing the image keeps a recycled tile from showing an earlier picture behind the
            // add view.
            vHolder.pic.setImageURI((Uri) null);
            vHolder.add.setVisibility(View.VISIBLE);
        } else {
            // The add view is hidden again because holders are reused between marker and picture
            // rows.
            vHolder.add.setVisibility(View.GONE);
            // fileId 0 is a local file not uploaded yet; others are server files.
            if (item.getFileId() == 0) {
                vHolder.pic.setImageURI(Uri.fromFile(new File(item.getPath())));
            } else {
                showPic(item.getPath(), vHolder.pic);
            }
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView pic;
        public View add;
        public View check;

        public ViewHolder(View view) {
            super(view);
            pic = (SimpleDraweeView) view.findViewById(R.id.photo_mini_pic);
            add = view.findViewById(R.id.photo_mini_add);
            check = view.findViewById(R.id.photo_mini_check);
        }
    }
}
