/*
 * Binds the execution records of a promise. Each row shows the date, member name, completion state
 * and content, and builds a photo grid from the record's files. Its 删除 text is wired to the
 * DelActionListener from the constructor and passes the row's position. The owning screen does the
 * delete and changes the shared list. A tap on the row itself still goes through BaseAdapter's
 * listener.
 */
package cn.brilelix.partybuild.adapter.promise;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.promise.PromiseFileModel;
import cn.brilelix.partybuild.data.promise.PromiseImplModel;
import cn.brilelix.partybuild.picture.adapter.PhotoMiniAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The execution records of a promise: date, state, content and photos; "删除" asks the listener to
 * delete the row.
 */
public class PromiseExecuteAdapter extends BaseAdapter {
    private DelActionListener mDelActionListener;

    public PromiseExecuteAdapter(Context context, List<PromiseImplModel> list, DelActionListener delActionListener) {
        super(context, list);
        mDelActionListener = delActionListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_promise_execute));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        PromiseImplModel model = (PromiseImplModel) mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.date.setText(model.getImplDate());
        vHolder.name.setText(model.getImplMemName());
        // Only the exact value finish shows 已完成; any other value, null included, shows 未完成.
        vHolder.state.setText("finish".equals(model.getImplStatus()) ? "已完成" : "未完成");
        vHolder.content.setText(model.getImplContent());
        // Each file becomes a PicItem carrying its name, uri and file id, so a record with three
        // files yields three thumbnails.
        List<PicItem> pics = new ArrayList<>();
        for (PromiseFileModel file : model.getFileList()) {
            PicItem item = new PicItem(file.getFileName(), file.getUri());
            item.setFileId(file.getFileId());
            pics.add(item);
        }
        // A new four-column layout manager and a new adapter are set on each bind, because the
        // holder may be reused for a record with a different file list.
        vHolder.photos.setLayoutManager(new GridLayoutManager(cxt, 4));
        vHolder.photos.setAdapter(new PhotoMiniAdapter(cxt, pics));
        vHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position this row was bound with, not the model.
                mDelActionListener.onDelActionListener(position);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView name;
        TextView state;
        TextView content;
        RecyclerView photos;
        TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.date);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            content = (TextView) itemView.findViewById(R.id.content);
            photos = (RecyclerView) itemView.findViewById(R.id.photos);
            delete = (TextView) itemView.findViewById(R.id.delete);
        }
    }
}
