/*
 * Fills the exam grid cells with an exam's thumbnail, its name when present, and a label that
 * depends only on its status. It reuses the learning-task cell layout, and EducationAdapter
 * registers itself as the item click listener so that tapping a cell opens the exam's web page.
 */
package cn.brilelix.partybuild.adapter.education.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.util.StringUtil;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class EducationChild3Adapter extends BaseAdapter{
    public EducationChild3Adapter(Context context, List<TestingCentre> testingCentres) {
        super(context,testingCentres);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the learning-task cell layout; the holder below looks up the same icon, title
        // and state ids.
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_education_child2));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Items are cast to TestingCentre, so the list passed in must hold only exam records.
        final TestingCentre testingCentre = (TestingCentre) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        showPic(testingCentre.getAttachThumb(),viewHolder.icon);

        // An empty name is skipped rather than cleared, so a recycled cell can keep its earlier
        // title.
        if(StringUtil.isNotNull(testingCentre.getName())) viewHolder.title.setText(testingCentre.getName());
        // Status 0 is labelled 考试中, 3 and -1 (not taken) 未考试, and any other status 已参加.
        if(testingCentre.getStatus() == 0){//进行中
            viewHolder.state.setText("考试中");
        }else if(testingCentre.getStatus() == 3 || testingCentre.getStatus() == -1){//未考试
            viewHolder.state.setText("未考试");
        }else {//已参加
            viewHolder.state.setText("已参加");
        }
    }

    /**
     * Caches the three cell views once per inflated cell.
     */
    class ViewHolder extends  RecyclerView.ViewHolder{
        SimpleDraweeView icon;
        TextView title;
        TextView state;

        public ViewHolder(View itemView) {
            super(itemView);

            icon = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            state = (TextView) itemView.findViewById(R.id.state);
        }
    }


}
