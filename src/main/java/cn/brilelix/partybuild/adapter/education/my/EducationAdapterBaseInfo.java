/*
 * Maps each EducationContainer's showType to one of three row types and inflates the holder for
 * it, leaving binding to the subclass. showType 1 gives TYPE1, 2 gives TYPE2, and any other value
 * gives TYPE3. ViewHolder2 and ViewHolder3 use the same layout and fields. They are separate
 * classes so that the subclass can use instanceof to tell the learning-task list from the exam
 * list.
 */
package cn.brilelix.partybuild.adapter.education.my;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.education.EducationContainer;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class EducationAdapterBaseInfo extends BaseAdapter {

    public EducationAdapterBaseInfo(Context context, List list) {
        super(context,list);
    }

    /**
     * The ordinals, 0, 1 and 2, are the view type integers that RecyclerView passes back to
     * onCreateViewHolder.
     */
    protected enum ITEM_TYPE{
        TYPE1,TYPE2,TYPE3
    }

    @Override
    public int getItemViewType(int position) {
        // Only showType 1 and 2 are matched; for example, a showType of 0 or 5 falls through to
        // TYPE3.
        if(1 == ((EducationContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE1.ordinal();
        }else if(2 == ((EducationContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE2.ordinal();
        }

        return ITEM_TYPE.TYPE3.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than the first two ordinals falls through to ViewHolder3.
        if(viewType == ITEM_TYPE.TYPE1.ordinal()){
            return new ViewHolder1(inflateViewLayout(parent,R.layout.adapter_education1));
        }else if(viewType == ITEM_TYPE.TYPE2.ordinal()){
            return new ViewHolder2(inflateViewLayout(parent,R.layout.adapter_education2));
        }
        // Type 3 inflates the same layout as type 2, so both grid sections share the title, more
        // and recy ids.
        return new ViewHolder3(inflateViewLayout(parent,R.layout.adapter_education2));
    }

    /**
     * Holds the header row's profile views and the three shortcut areas that EducationAdapter
     * wires to list screens.
     */
    class ViewHolder1 extends  RecyclerView.ViewHolder{
        TextView name;
        SimpleDraweeView headPic;
        TextView organName;
        View state;
        TextView grade;
        TextView integration;
        View learnTaskRoot;
        View learnListRoot;
        View examCenterRoot;

        public ViewHolder1(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.name);
            headPic = (SimpleDraweeView) itemView.findViewById(R.id.head_pic);
            organName = (TextView) itemView.findViewById(R.id.organ_name);
            grade = (TextView) itemView.findViewById(R.id.grade);
            integration = (TextView) itemView.findViewById(R.id.integration);
            learnTaskRoot = itemView.findViewById(R.id.learn_task_root);
            learnListRoot = itemView.findViewById(R.id.learn_list_root);
            examCenterRoot = itemView.findViewById(R.id.exam_center_root);
            state = itemView.findViewById(R.id.state);
        }
    }

    /**
     * Holder for the learning-task section: a title, a "more" link and an inner RecyclerView for
     * the grid.
     */
    class ViewHolder2 extends  RecyclerView.ViewHolder{
        TextView title;
        TextView more;
        RecyclerView recy;

        public ViewHolder2(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            recy = (RecyclerView) itemView.findViewById(R.id.recy);
            more = (TextView) itemView.findViewById(R.id.more);
        }
    }

    /**
     * Same fields and ids as ViewHolder2, kept as its own class only so that the exam section can
     * be told apart at bind time.
     */
    class ViewHolder3 extends  RecyclerView.ViewHolder{
        TextView title;
        TextView more;
        RecyclerView recy;

        public ViewHolder3(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.title);
            recy = (RecyclerView) itemView.findViewById(R.id.recy);
            more = (TextView) itemView.findViewById(R.id.more);
        }
    }


}
