/*
 * Builds the education home list from EducationContainer items: a header with the user's profile,
 * rank figure, points and shortcut buttons, a grid of received learning tasks, and a grid of exams
 * taken. EducationAdapterBaseInfo picks the holder class from each item's showType, and
 * onBindViewHolder fills it by checking that class. Both grids get a new child adapter on every
 * bind, with this adapter registered as their item click listener. Taps from either grid therefore
 * arrive at onAdapterItemClickListen, which opens WebViewActivity_ with a title and URL.
 */
package cn.brilelix.partybuild.adapter.education.my;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.education.LearningTasksActivity_;
import cn.brilelix.partybuild.activity.education.StudyListActivity_;
import cn.brilelix.partybuild.activity.education.TestingCentreActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.EducationContainer;
import cn.brilelix.partybuild.data.education.EducationHeader;
import cn.brilelix.partybuild.data.education.LearningTasks;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the BaseAdapter item click callback so that taps inside the nested grids are handled
 * here.
 */
public class EducationAdapter extends EducationAdapterBaseInfo implements BaseAdapter.AdapterItemClickListen{

    public EducationAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by getItemViewType from showType, decides which container
        // member is read, so each container must carry the member that matches its showType.
        EducationContainer educationContainer = (EducationContainer) mList.get(position);

        if(holder instanceof ViewHolder1){
            setViewHolder1Value((ViewHolder1) holder,educationContainer.getEducationHeader());
        }else if(holder instanceof ViewHolder2){
            setViewHolder2Value((ViewHolder2) holder,educationContainer.getLearningTaskss());
        }else if(holder instanceof ViewHolder3){
            setViewHolder3Value((ViewHolder3) holder,educationContainer.getTestingCentres());
        }
    }

    private void setViewHolder3Value(ViewHolder3 holder, List<TestingCentre> testingCentres) {
        // A new child adapter and a three-column grid manager are set on each bind, replacing
        // whatever the recycled holder's inner RecyclerView held.
        EducationChild3Adapter mAdapter = new EducationChild3Adapter(cxt,testingCentres);
        holder.title.setText("已参加的考试");
        holder.recy.setLayoutManager(new GridLayoutManager(cxt,3));
        // Registering this adapter sends each tapped TestingCentre to onAdapterItemClickListen.
        mAdapter.setAdapterItemClickListen(EducationAdapter.this);
        holder.recy.setAdapter(mAdapter);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "more" button opens the full exam list screen instead of a single exam.
                cxt.openActivity(TestingCentreActivity_.class);
            }
        });
    }

    private void setViewHolder2Value(ViewHolder2 holder, List<LearningTasks> learningTaskss) {
        EducationChild2Adapter mAdapter = new EducationChild2Adapter(cxt,learningTaskss);
        holder.title.setText("已领取的学习任务");
        holder.recy.setLayoutManager(new GridLayoutManager(cxt,3));
        mAdapter.setAdapterItemClickListen(EducationAdapter.this);
        holder.recy.setAdapter(mAdapter);
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cxt.openActivity(LearningTasksActivity_.class);
            }
        });
    }

    private void setViewHolder1Value(ViewHolder1 holder, EducationHeader educationHeader) {
        // Name and organ name are only written when not empty, so an empty value leaves whatever
        // text the view already had.
        if(StringUtil.isNotNull(educationHeader.getName())) holder.name.setText(educationHeader.getName());
        if(StringUtil.isNotNull(educationHeader.getOrganName())) holder.organName.setText(educationHeader.getOrganName());

        showPic(educationHeader.getImgUrl(),holder.headPic);

        holder.state.setVisibility(View.VISIBLE);
        // Empty sort or point values are shown as "0".
        holder.grade.setText(StringUtil.isNotNull(educationHeader.getSort())?educationHeader.getSort() :"0");
        holder.integration.setText(StringUtil.isNotNull(educationHeader.getPoint())?educationHeader.getPoint():"0");

        holder.examCenterRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cxt.openActivity(TestingCentreActivity_.class);
            }
        });
        holder.learnListRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cxt.openActivity(StudyListActivity_.class);
            }
        });
        holder.learnTaskRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cxt.openActivity(LearningTasksActivity_.class);
            }
        });
    }


    @Override
    public void onAdapterItemClickListen(Object object) {
        Map map = new HashMap();
        if (object instanceof LearningTasks) {
            LearningTasks learningTasks = (LearningTasks) object;
            map.put("_title", learningTasks.getTitle());
            map.put("_url", learningTasks.getUrl());
        } else if (object instanceof TestingCentre) {
            TestingCentre testingCentre = (TestingCentre) object;
            map.put("_title", testingCentre.getName());
            if(1 == testingCentre.getStatus()){
                map.put("_url", testingCentre.getResultUrl());
            }else if(testingCentre.getStatus() == 0){
                map.put("_url", testingCentre.getExamUrl());
            }else {
                map.put("_url", testingCentre.getExamUrl());
            }
        }
        map.put("_date","CancelFavourit");
        cxt.openActivity(WebViewActivity_.class, map);
    }
}
