/*
 * Shows a ranking list in which each SortInfo row has an owner name, an avatar loaded through
 * showPic, a score with the "分" suffix, and a rank. setCurUserSort decides how the rank looks:
 * ranks 1 to 3 get a matching image, and any other rank is printed as a number. Each bind sets
 * every view again because holders are recycled.
 */
package cn.brilelix.partybuild.adapter.sort;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.sort.SortInfo;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 排行
 */

public class SortAdapter extends BaseAdapter {
    public SortAdapter(Context context, List list) {
        super(context, list);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_sort));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SortInfo sortInfo = (SortInfo) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        if (StringUtil.isNotNull(sortInfo.getOwnerName())){
            viewHolder.name.setText(sortInfo.getOwnerName());
        } else {
            viewHolder.name.setText("");
        }
        if (StringUtil.isNotNull(sortInfo.getPhotoUri())) {
            // showPic is called on every bind, with an empty string when there is no photo URI, so
            // each bind sets the avatar again.
            showPic(sortInfo.getPhotoUri(), viewHolder.headPic);
        } else {
            showPic("", viewHolder.headPic);
        }

        // The rank views are filled by the method below.
        setCurUserSort(viewHolder.sortImage, viewHolder.sortNum, sortInfo);

        // A score of 95 is shown as "95分".
        viewHolder.score.setText(String.valueOf(sortInfo.getScore()) + "分");
    }

    /**
     * 设置排行 前3显示图片 4后才显示排行
     */
    public void setCurUserSort(ImageView sortImageIv, TextView rankingTv, SortInfo sortInfo) {
        // A null SortInfo leaves both rank views as they were.
        if (sortInfo == null)
            return;
        // Each branch sets the visibility of both views, because a recycled holder may still show
        // the other one. For example, rank 2 shows pic_2 and hides the number, while rank 7, and
        // also 0 or a negative rank, hides the image and shows "7" and so on.
        if (sortInfo.getRanking() == 1) {
            sortImageIv.setVisibility(View.VISIBLE);
            sortImageIv.setImageResource(R.drawable.pic_1);
            rankingTv.setVisibility(View.GONE);
        } else if (sortInfo.getRanking() == 2) {
            sortImageIv.setVisibility(View.VISIBLE);
            sortImageIv.setImageResource(R.drawable.pic_2);
            rankingTv.setVisibility(View.GONE);
        } else if (sortInfo.getRanking() == 3) {
            sortImageIv.setVisibility(View.VISIBLE);
            sortImageIv.setImageResource(R.drawable.pic_3);
            rankingTv.setVisibility(View.GONE);
        } else {
            sortImageIv.setVisibility(View.GONE);
            rankingTv.setVisibility(View.VISIBLE);
            rankingTv.setText(String.valueOf(sortInfo.getRanking()));
        }

    }
    /**
     * Holds the name, score, rank text, rank image and avatar views of a ranking row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView score;
        TextView sortNum;
        ImageView sortImage;
        SimpleDraweeView headPic;
        public ViewHolder(View itemView) {
            super(itemView);
            sortNum = (TextView)itemView.findViewById(R.id.sortNum);
            headPic = (SimpleDraweeView)itemView.findViewById(R.id.head_pic);
            name = (TextView)itemView.findViewById(R.id.name);
            score = (TextView)itemView.findViewById(R.id.score);
            sortImage = (ImageView)itemView.findViewById(R.id.sortImage);
        }
    }
}
