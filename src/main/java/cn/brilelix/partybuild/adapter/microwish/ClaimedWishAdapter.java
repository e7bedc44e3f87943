/*
 * Lists MicroWish records as white rounded cards showing the wish title, the applicant's name and
 * a status icon. onCreateViewHolder inflates the claimed-wish row and caches its views in
 * ViewHolder. onBindViewHolder casts the item at the position to MicroWish and fills them, writing
 * "" for an empty title or name so that recycled rows are cleared.
 */
package cn.brilelix.partybuild.adapter.microwish;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

public class ClaimedWishAdapter extends BaseAdapter {


    public ClaimedWishAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_claimed_wish));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setBackground(ContextCompat.getDrawable(cxt,R.drawable.corners_bg_white));
        MicroWish data = (MicroWish) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        if (StringUtil.isNotEmpty(data.getWishTitle())) {
            vh.content.setText(data.getWishTitle());
        } else {
            vh.content.setText("");
        }
        if (StringUtil.isNotEmpty(data.getApplyMemname())) {
            vh.name.setText(data.getApplyMemname());
        } else {
            vh.name.setText("");
        }
        // Exact string match picks the icon: "Claim" gives icon_notpast and "UnClaim" gives
        // icon_past. Every other value, null included, falls to icon_complete, so the icon is
        // always replaced on rebind.
        if ("Claim".equals(data.getWishStatus())) {
            vh.state.setImageResource(R.mipmap.icon_notpast);
        } else if ("UnClaim".equals(data.getWishStatus())) {
            vh.state.setImageResource(R.mipmap.icon_past);
        } else {
            vh.state.setImageResource(R.mipmap.icon_complete);
        }
    }


    /**
     * Caches the row's views, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView state;
        TextView content;
        TextView name;
        View layoutBottom;
        public ViewHolder(View v) {
            super(v);
            state=(ImageView) v.findViewById(R.id.state);
            content=(TextView)v.findViewById(R.id.content);
            name=(TextView)v.findViewById(R.id.name);
            layoutBottom=v.findViewById(R.id.layoutBottom);
        }
    }

}
