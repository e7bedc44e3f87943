/*
 * Binds suggestion records to rows of the same adapter_column_row layout used by other list
 * screens. The title goes in the title view, the proposer with a 提出人： prefix goes in the info
 * view, and the creation date goes in the time view. The item objects come from the base adapter's
 * mList.
 */
package cn.brilelix.partybuild.ui.suggestion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.ui.suggestion.bean.Suggest;

import java.util.List;

/**
 * 意见建议：标题、提出人、时间
 */
public class SuggestAdapter extends BaseAdapter {

    public SuggestAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_column_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The list must hold Suggest objects, or this cast throws.
        Suggest data = (Suggest) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(data.getTitle());
        // A null name shows as "提出人：null".
        vh.info.setText("提出人：" + data.getPersonName());
        // The date string is shown as received, with no formatting.
        vh.time.setText(data.getCreateDate());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;
        TextView time;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            info = (TextView) v.findViewById(R.id.info);
            time = (TextView) v.findViewById(R.id.time);
        }
    }
}
