/*
 * Binds MarkOrgan entries into the column-row layout. The title row shows the organization name,
 * the info row shows the address after 地址：, and the time row is reused for the phone after 电话：. A
 * tap passes the MarkOrgan to the listener set on BaseAdapter.
 */
package cn.brilelix.partybuild.adapter.partymap;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.partymap.MarkOrgan;

import java.util.List;

/**
 * 党建地图的党组织：名称、地址和电话
 */
public class MarkOrganAdapter extends BaseAdapter {

    public MarkOrganAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_column_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The cast assumes MarkOrgan items.
        MarkOrgan data = (MarkOrgan) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(data.getOrganName());
        vh.info.setText("地址：" + data.getAddress());
        // The view named time holds the phone here, not a date. The label is always added, so an
        // empty phone gives just 电话：.
        vh.time.setText("电话：" + data.getPhone());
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
