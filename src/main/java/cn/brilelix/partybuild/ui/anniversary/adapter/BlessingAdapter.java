/*
 * Binds political-birthday blessing records to rows of a RecyclerView. onCreateViewHolder inflates
 * the shared adapter_column_row layout and keeps its three text views in a ViewHolder.
 * onBindViewHolder reads the item at that position from the base adapter's mList and writes the
 * member and years, the blessing text, and the join date into them.
 */
package cn.brilelix.partybuild.ui.anniversary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.ui.anniversary.bean.Blessing;

import java.util.List;

/**
 * 政治生日祝福：党员和党龄、祝福语、入党日期
 */
public class BlessingAdapter extends BaseAdapter {

    public BlessingAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_column_row));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // mList is not typed, so an item that is not a Blessing fails here with a
        // ClassCastException.
        Blessing data = (Blessing) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // For example, name A and years 5 give "A 入党5周年". A null name prints as "null".
        vh.title.setText(data.getPersonName() + " 入党" + data.getYears() + "周年");
        vh.info.setText(data.getContent());
        vh.time.setText(data.getJoinTime() + " 入党");
    }

    /**
     * The field names match the view ids that are looked up in the constructor, and every row type
     * shares this one layout.
     */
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
