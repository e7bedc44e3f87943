/*
 * Fills the learning-task grid cells with the task's thumbnail, its title when present, and a
 * received or not-received label taken from its status string. EducationAdapter creates it with
 * one container's list and sets itself as the item click listener.
 */
package cn.brilelix.partybuild.adapter.education.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.LearningTasks;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EducationChild2Adapter extends BaseAdapter {
    public EducationChild2Adapter(Context context, List<LearningTasks> learningTaskss) {
        super(context,learningTaskss);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_education_child2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Items are cast to LearningTasks, so the list given to the constructor must hold only
        // that type.
        LearningTasks learningTasks = (LearningTasks) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // showPic comes from BaseAdapter and loads the thumbnail into the SimpleDraweeView.
        showPic(learningTasks.getAttachThumb(),viewHolder.icon);

        // An empty title is skipped rather than cleared, so a recycled cell can keep its earlier
        // title.
        if(StringUtil.isNotNull(learningTasks.getTitle())) viewHolder.title.setText(learningTasks.getTitle());

        // Calling equals on the literal means a null status does not throw; null and any value
        // other than "HasReceive" show 未领取.
        if("HasReceive".equals(learningTasks.getStatus())){
            viewHolder.state.setText("已领取");
        }else {
            viewHolder.state.setText("未领取");
        }
    }

    class ViewHolder extends  RecyclerView.ViewHolder{
        SimpleDraweeView icon;
        TextView state;
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            state = (TextView) itemView.findViewById(R.id.state);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }


}
