/*
 * Binds OrganLife meetings into the column-row layout. The title row shows the meeting name, the
 * info row joins the meeting type and the organization name, and the time row shows the meeting
 * date. A tap on a row passes its OrganLife to the listener set on BaseAdapter.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLife;

import java.util.List;

/**
 * 组织生活会议：名称、类型和组织、时间
 */
public class OrganLifeAdapter extends BaseAdapter {

    public OrganLifeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_column_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast assumes each item is an OrganLife.
        OrganLife data = (OrganLife) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(data.getMeetingName());
        // Two spaces separate the parts: type A and organization B give "A  B". A null part prints
        // as the text null.
        vh.info.setText(data.getMeetingType() + "  " + data.getOrganName());
        vh.time.setText(data.getMeetingDate());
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
