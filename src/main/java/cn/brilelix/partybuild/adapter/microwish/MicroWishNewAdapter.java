/*
 * Lists MicroWish records as cards with a title, applicant name, applicant address, a claim-status
 * icon and a head picture. Each bind casts the item at the position to MicroWish and writes "" for
 * any empty text field, so a reused row shows nothing stale. The status icon is picked by exact
 * string. The picture is the one step with two paths: a present URI goes to showPic, and an absent
 * one resets the view to the default header.
 */
package cn.brilelix.partybuild.adapter.microwish;

import android.content.Context;
import android.net.Uri;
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

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MicroWishNewAdapter extends BaseAdapter {

    public MicroWishNewAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_micro_wish_new));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setBackground(ContextCompat.getDrawable(cxt, R.drawable.corners_bg_white));
        MicroWish data = (MicroWish) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        if (StringUtil.isNotEmpty(data.getWishTitle())) {
            vh.content.setText(data.getWishTitle());
        } else {
            vh.content.setText("");
        }
        // Name and address follow the same rule as the title: their content when non-empty,
        // otherwise "" to clear a reused row.
        if (StringUtil.isNotEmpty(data.getApplyMemname())) {
            vh.name.setText(data.getApplyMemname());
        } else {
            vh.name.setText("");
        }
        if(StringUtil.isNotEmpty(data.getApplyMemAddress())){
            vh.address.setText(data.getApplyMemAddress());
        } else {
            vh.address.setText("");
        }
        // The constant comes first, so a null status cannot throw. "Claim" gives icon_identified,
        // "UnClaim" gives icon_not, and anything else, null included, gives icon_complete.
        if ("Claim".equals(data.getWishStatus())) {
            vh.state.setImageResource(R.mipmap.icon_identified);
        } else if ("UnClaim".equals(data.getWishStatus())) {
            vh.state.setImageResource(R.mipmap.icon_not);
        } else {
            vh.state.setImageResource(R.mipmap.icon_complete);
        }
        String photoUri = data.getPhotoUri();
        // A null or empty URI gets the default header as a background, and the image of an earlier
        // bind is cleared.
        if (photoUri == null || photoUri.isEmpty()) {
            vh.headPic.setBackgroundResource(R.drawable.default_header);
            vh.headPic.setImageURI((Uri) null);
        }else{
            showPic(photoUri, vh.headPic);

        }

    }


    /**
     * Caches the five child views, including the SimpleDraweeView for the photo, once per inflated
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView state;
        TextView content;
        TextView name;
        SimpleDraweeView headPic;
        TextView address;

        public ViewHolder(View v) {
            super(v);
            state = (ImageView) v.findViewById(R.id.state);
            content = (TextView) v.findViewById(R.id.content);
            headPic = (SimpleDraweeView) v.findViewById(R.id.head_pic);
            name = (TextView) v.findViewById(R.id.name);
            address = (TextView) v.findViewById(R.id.address);

        }
    }

}
