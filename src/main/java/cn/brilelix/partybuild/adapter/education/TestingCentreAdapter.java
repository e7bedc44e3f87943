/*
 * Shows a list of TestingCentre exam records as rows, each with one of three panels chosen by the
 * record's status: in progress with a countdown, not taken with duration and deadline, or taken
 * with score, points and result and retake actions. onBindViewHolder hides every panel first, then
 * a status switch calls one setter that turns its own panel back on. Recycled holders keep their
 * old visibility, so this reset is what stops an earlier row's panel from showing. Clicks build a
 * Map of string keys and hand it to cxt.openActivity to start the result or web screen.
 */
package cn.brilelix.partybuild.adapter.education;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.education.EducationExamResultActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.TestingCentre;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestingCentreAdapter extends BaseAdapter {
    private HandleClickListener mHandleClickListener;

    /**
     * BaseAdapter keeps the list, which is read back below as mList and cast to TestingCentre for
     * each position.
     */
    public TestingCentreAdapter(Context context, List list, HandleClickListener mHandleClickListener) {
        super(context,list);
        this.mHandleClickListener = mHandleClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, which holds all the panels; bind-time visibility decides
        // which one appears.
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_testing_centre));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The background is set again on every bind, so a recycled row always starts from the same
        // drawable.
        holder.itemView.setBackground(ContextCompat.getDrawable(cxt,R.drawable.shape_blank_black));
        final TestingCentre testingCentre = (TestingCentre) mList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        // An empty name clears the title instead of leaving it alone, so a recycled row never
        // shows the previous record's title.
        if(StringUtil.isNotNull(testingCentre.getName())) viewHolder.title.setText(testingCentre.getName());
        else viewHolder.title.setText("");

        // overtimeRoot and limitHourRoot are not reset here, but setExaming is the only path that
        // shows them and it sets both every time.
        viewHolder.examing.setVisibility(View.GONE);
        viewHolder.botRoot.setVisibility(View.GONE);
        viewHolder.notExam.setVisibility(View.GONE);
        viewHolder.hasExam.setVisibility(View.GONE);
        viewHolder.examingFlag.setVisibility(View.GONE);
        // Status 1 and 2 both show the taken panel and differ only in the retake button, 3 and -1
        // show the not-taken panel, and any other value leaves every panel hidden with only the
        // title set.
        switch (testingCentre.getStatus()){
            case 0://进行中
                // An in-progress exam with zero time left falls back to the not-taken panel; a
                // negative value still goes to setExaming, which shows the overtime block.
                if(testingCentre.getSurplusTime() != 0){
                    setExaming(testingCentre,viewHolder);
                }else {
                    setNotExam(testingCentre,viewHolder);
                }
                break;
            case 1://已考试 未过期
                setHasExam(testingCentre,viewHolder);
                break;
            case 2://已考试 已过期
                setHasExam(testingCentre,viewHolder);
                break;
            case 3://未考试
                setNotExam(testingCentre,viewHolder);
                break;
            case -1://未考试
                setNotExam(testingCentre,viewHolder);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the bottom bar and taken panel, fills score, earned points and end date, then wires
     * the result and retake actions.
     */
    private void setHasExam(final TestingCentre testingCentre, ViewHolder holder) {
        holder.botRoot.setVisibility(View.VISIBLE);
        holder.hasExam.setVisibility(View.VISIBLE);

        // Concatenating with an empty string makes sure the CharSequence overload of setText is
        // chosen rather than the resource-id one.
        holder.hasExamRes.setText(testingCentre.getScore() + "");
        holder.hasExamIntegral.setText(testingCentre.getGetIntegralNum() + "");
        holder.hasExamDate.setText(testingCentre.getEndDate());

        // The result screen gets every figure as a String except id, which is put as returned by
        // getId.
        holder.examResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map map = new HashMap();
                map.put("id",testingCentre.getId()   );
                map.put("_score",testingCentre.getScore() + "");
                map.put("_correctRate",testingCentre.getCorrectRate() + "");
                map.put("_sort",testingCentre.getSort() + "");
                map.put("_integralNum",testingCentre.getGetIntegralNum() + "");
                map.put("_analysisUrl",testingCentre.getResultUrl() + "");
                map.put("_againExamUrl",testingCentre.getExamUrl() + "");
                cxt.openActivity(EducationExamResultActivity_.class,map);
            }
        });

        // For status 2 the retake label is greyed out and the listener of an earlier bind is
        // removed.
        if(testingCentre.getStatus() == 2){
            // The greyed retake label gets a null listener, because a recycled holder may still
            // carry a listener from an earlier non-expired row.
            holder.examAgain.setTextColor(ContextCompat.getColor(cxt,R.color.color666));
            holder.examAgain.setOnClickListener(null);
        }else {
            holder.examAgain.setTextColor(ContextCompat.getColor(cxt,R.color.colorWhite));
            holder.examAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status is read again at click time from the captured record; for 2 it shows
                    // a toast saying the exam is past its deadline and opens nothing.
                    if(testingCentre.getStatus() == 2){
                        cxt.showToastInUI("该考试已过截止日期");
                        return;
                    }

                    // Uses the same _title, _url and fixed _date keys that EducationAdapter passes
                    // to WebViewActivity_.
                    Map map = new HashMap();
                    map.put("_title",testingCentre.getName());
                    map.put("_url",testingCentre.getExamUrl());
                    map.put("_date","CancelFavourit");
                    cxt.openActivity(WebViewActivity_.class,map);
                }
            });
        }
    }

    /**
     * Shows the in-progress panel and flag, then either the overtime block (negative time) or the
     * countdown, and always the end date.
     */
    private void setExaming(TestingCentre testingCentre, ViewHolder holder) {
        holder.examing.setVisibility(View.VISIBLE);
        holder.examingFlag.setVisibility(View.VISIBLE);

        int surplus = testingCentre.getSurplusTime();

        // Zero never reaches this method, because onBindViewHolder routes it to setNotExam.
        if(surplus < 0){
            holder.overtimeRoot.setVisibility(View.VISIBLE);
            holder.limitHourRoot.setVisibility(View.GONE);

        }else {
            holder.overtimeRoot.setVisibility(View.GONE);
            holder.limitHourRoot.setVisibility(View.VISIBLE);
            setLimitTimeFormat(surplus,holder);
        }

        holder.examingDate.setText(testingCentre.getEndDate());
    }

    /**
     * Writes the remaining seconds as one or two value and unit pairs: 45 shows "45 秒" with the
     * second pair hidden, 125 shows "2 分钟 5 秒", and 3725 shows "1 小时 2 分钟", dropping the seconds.
     */
    private void setLimitTimeFormat(int surplus, ViewHolder holder) {
        // The second pair is made visible first, because an earlier bind of this holder under
        // sixty seconds may have hidden it.
        holder.examingTime2.setVisibility(View.VISIBLE);
        holder.examingLabel2.setVisibility(View.VISIBLE);
        if(surplus < 60){
            holder.examingTime1.setText(surplus+"");
            holder.examingLabel1.setText("秒");
            holder.examingTime2.setVisibility(View.GONE);
            holder.examingLabel2.setVisibility(View.GONE);
        }else if(surplus >= 60 && surplus < 3600){//分钟
            int min = surplus / 60;
            int sec = surplus % 60;
            holder.examingTime1.setText(min+"");
            holder.examingLabel1.setText("分钟");

            holder.examingTime2.setText(sec+"");
            holder.examingLabel2.setText("秒");
        }else if(surplus >= 3600){
            int h = surplus / 3600;
            // The remainder after whole hours is converted to minutes: 3725 % 3600 = 125, and 125
            // / 60 = 2.
            int min = surplus % 3600 / 60;

            holder.examingTime1.setText(h+"");
            holder.examingLabel1.setText("小时");

            holder.examingTime2.setText(min+"");
            holder.examingLabel2.setText("分钟");

        }
    }

    /**
     * Shows the not-taken panel with the record's duration and end date; the duration is shown as
     * a bare number.
     */
    private void setNotExam(TestingCentre testingCentre, ViewHolder holder) {
        holder.notExam.setVisibility(View.VISIBLE);
        holder.notExamTime.setText(testingCentre.getDuration() + "");
        holder.notExamDate.setText(testingCentre.getEndDate());
    }

    /**
     * Looks up every child view once per inflated row so that binds only set values and
     * visibility.
     */
    protected class ViewHolder extends  RecyclerView.ViewHolder{
        TextView title;
        View examing;
        View notExam;
        View botRoot;
        View hasExam;
        TextView examingTime1;
        TextView examingTime2;
        TextView examingLabel1;
        TextView examingLabel2;
        TextView examingDate;
        ImageView examingFlag;
        View overtimeRoot;
        View limitHourRoot;
        TextView hasExamDate;
        TextView hasExamRes;
        TextView hasExamIntegral;
        View examResult;
        TextView examAgain;
        TextView notExamTime;
        TextView notExamDate;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            examing = itemView.findViewById(R.id.examing);
            notExam = itemView.findViewById(R.id.not_exam);
            botRoot = itemView.findViewById(R.id.bot_root);
            hasExam = itemView.findViewById(R.id.has_exam);
            examingTime1 = (TextView) itemView.findViewById(R.id.examing_time1);
            examingTime2 = (TextView) itemView.findViewById(R.id.examing_time2);
            examingLabel1 = (TextView) itemView.findViewById(R.id.examing_label1);
            examingLabel2 = (TextView) itemView.findViewById(R.id.examing_label2);
            examingDate = (TextView) itemView.findViewById(R.id.examing_date);
            examingFlag =  (ImageView) itemView.findViewById(R.id.examing_flag);
            overtimeRoot = itemView.findViewById(R.id.overtime_root);
            limitHourRoot = itemView.findViewById(R.id.limit_hour_root);
            hasExamDate = (TextView) itemView.findViewById(R.id.has_exam_date);
            hasExamRes = (TextView) itemView.findViewById(R.id.has_exam_res);
            hasExamIntegral = (TextView) itemView.findViewById(R.id.has_exam_integral);
            examResult = itemView.findViewById(R.id.exam_result);
            examAgain = (TextView) itemView.findViewById(R.id.exam_again);
            notExamTime = (TextView) itemView.findViewById(R.id.not_exam_time);
            notExamDate = (TextView) itemView.findViewById(R.id.not_exam_date);
        }


    }

    /**
     * Callback type taking the TestingCentre of a row; the constructor stores an instance in
     * mHandleClickListener.
     */
    public interface HandleClickListener{
        void onHandleClickListener(TestingCentre testingCentre);
    }
}
