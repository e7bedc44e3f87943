/*
 * Binds a list of MicroAction records to white rounded cards in a RecyclerView. onCreateViewHolder
 * inflates the row and ViewHolder looks up its five child views once. onBindViewHolder then casts
 * the item at the position and fills the title, address, first service type, date range and a
 * status badge. Every view is written on every bind, blank or hidden when data is absent, so a
 * recycled holder never keeps values from an earlier item.
 */
package cn.brilelix.partybuild.adapter.microservice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroAction;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

public class MicroServiceAdapter extends BaseAdapter {


    public MicroServiceAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_micro_service_new));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The background is applied on every bind, so each recycled holder gets it again whatever
        // it showed before.
        holder.itemView.setBackground(ContextCompat.getDrawable(cxt, R.drawable.corners_bg_white));
        MicroAction data = (MicroAction) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        // Empty fields are written as "" instead of being skipped, because a reused holder would
        // otherwise still show the previous item's text.
        if (StringUtil.isNotEmpty(data.getActiTitle())) {
            vh.content.setText(data.getActiTitle());
        } else {
            vh.content.setText("");
        }
        if(StringUtil.isNotEmpty(data.getServiceAddress())){
            vh.address.setText(data.getServiceAddress());
        } else {
            vh.address.setText("");
        }
        if(StringUtil.isNotEmpty(data.getServiceType1())){
            vh.serviceType.setText(data.getServiceType1());
        } else {
            vh.serviceType.setText("");
        }
        // The range shows only when both ends are present, joined as start + "~" + end; for
        // example, "A" and "B" give "A~B". Otherwise the text is cleared.
        if(StringUtil.isNotEmpty(data.getActiStartDate()) && StringUtil.isNotEmpty(data.getActiEndDate())){
            vh.time.setText(data.getActiStartDate()+"~"+data.getActiEndDate());
        } else {
            vh.time.setText("");
        }

        // Status is matched by exact, case-sensitive string with the constant on the left, so a
        // null status falls through to the hidden branch instead of throwing. Finish, Starting and
        // NotStart each pick a badge. Any other value hides the badge with GONE, which also frees
        // its space in the row.
        if ("Finish".equals(data.getActiStatus()) ) {
            vh.state.setImageResource(R.mipmap.icon_end);
            // Visibility is set again in each shown branch because a holder reused from an item
            // with an unknown status arrives with the badge GONE.
            vh.state.setVisibility(View.VISIBLE);
        } else if ("Starting".equals(data.getActiStatus())) {
            vh.state.setImageResource(R.mipmap.icon_ing);
            vh.state.setVisibility(View.VISIBLE);
        }else if ("NotStart".equals(data.getActiStatus())) {
            vh.state.setImageResource(R.mipmap.icon_start);
            vh.state.setVisibility(View.VISIBLE);
        }else {
            vh.state.setVisibility(View.GONE);
        }

    }


    /**
     * Caches the row's child views so binding does not repeat findViewById for each item.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView content;
        TextView time;
        ImageView state;
        TextView serviceType;
        TextView address;
        public ViewHolder(View v) {
            super(v);
            state=(ImageView)v.findViewById(R.id.state);
            content=(TextView)v.findViewById(R.id.content);
            time=(TextView)v.findViewById(R.id.time);
            serviceType=(TextView)v.findViewById(R.id.serviceType);
            address=(TextView)v.findViewById(R.id.address);
        }
    }
}
