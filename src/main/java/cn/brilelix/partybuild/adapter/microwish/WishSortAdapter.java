/*
 * Shows a ranking of MicroWishSort entries in the shared sort row, with a name, head picture, a
 * count and a rank badge. Rank comes straight from the adapter position, so the list must arrive
 * already sorted. Each bind casts the item at the position and writes the name, or "" when
 * isNotNull fails. It then appends 个 to the count, passes the photo URI to showPic and calls
 * setCurUserSort for the badge.
 */
package cn.brilelix.partybuild.adapter.microwish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.microwishservice.MicroWishSort;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class WishSortAdapter extends BaseAdapter {


    public WishSortAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_sort));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MicroWishSort data = (MicroWishSort) mList.get(position);

        ViewHolder vh = (ViewHolder) holder;
        if (StringUtil.isNotNull(data.getName())) {
            vh.name.setText(data.getName());
        }else{
            vh.name.setText("");
        }
        // Concatenation yields a string, e.g. nums 7 gives "7个".
        vh.score.setText(data.getNums() + "个");
        showPic(data.getMemPhotoUri(), vh.headPic);
        setCurUserSort(vh.sortImage, vh.sortNum, position);
    }

    /**
     * The top three positions, 0 to 2, get medal images pic_1 to pic_3 with the number hidden.
     * From position 3 on, the image is hidden and the text shows position + 1, e.g. position 9
     * shows "10". Each branch sets both visibilities because rows are recycled.
     */
    public void setCurUserSort(ImageView imageView, TextView textView, int position) {
        if (position == 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.pic_1);
            textView.setVisibility(View.GONE);
        } else if (position == 1) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.pic_2);
            textView.setVisibility(View.GONE);
        } else if (position == 2) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.pic_3);
            textView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(String.valueOf(position + 1));
        }
    }

    /**
     * Caches the sort row's views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView score;
        TextView sortNum;
        ImageView sortImage;
        SimpleDraweeView headPic;

        public ViewHolder(View v) {
            super(v);
            sortNum = (TextView) v.findViewById(R.id.sortNum);
            headPic = (SimpleDraweeView) v.findViewById(R.id.head_pic);
            name = (TextView) v.findViewById(R.id.name);
            score = (TextView) v.findViewById(R.id.score);
            sortImage = (ImageView) v.findViewById(R.id.sortImage);
        }
    }

}
