/*
 * Shows a ranking of MicroServiceSort entries in a RecyclerView using the shared sort row layout.
 * Rank is taken from the adapter position, so the list must already be in rank order.
 * setCurUserSort puts a medal image on the first three rows and a number on the rest. Each bind
 * also fills the name, hands the photo URI to showPic for the head picture, and writes volTime
 * followed by the optional showType suffix given at construction.
 */
package cn.brilelix.partybuild.adapter.microservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.microwishservice.MicroServiceSort;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MicroServiceSortAdapter extends BaseAdapter {

    /**
     * Suffix appended after volTime in the score text; when it is empty, the bare volTime is
     * shown.
     */
    private String showType;

    public MicroServiceSortAdapter(Context context, List list, String showType) {
        super(context, list);
        this.showType = showType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_sort));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MicroServiceSort data = (MicroServiceSort) mList.get(position);

        ViewHolder vh = (ViewHolder) holder;
        if (StringUtil.isNotNull(data.getVolName())) {
            vh.name.setText(data.getVolName());
        }else{
            vh.name.setText("");
        }
        showPic(data.getPhotoUri(), vh.headPic);
        setCurUserSort(vh.sortImage, vh.sortNum, position);
        // With a suffix, concatenation makes a string, e.g. a volTime of 5 with showType "pts"
        // gives "5pts".
        if(StringUtil.isNotEmpty(showType)){
            vh.score.setText(data.getVolTime()+showType);
        }else{
            vh.score.setText(data.getVolTime());
        }
    }

    /**
     * Maps a zero-based position to a rank badge: positions 0, 1 and 2 show pic_1, pic_2 and pic_3
     * and hide the number. Position 3 and above hides the image and shows position + 1, so
     * position 3 reads "4". Both views' visibility is set in every branch, which a recycled row
     * needs.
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
