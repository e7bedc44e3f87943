/*
 * Holds the view-type mapping and view holders for the home adapter. Each HomeContainer's show
 * type picks one of seven row kinds, and each kind inflates its own layout. Each holder looks up
 * that layout's child views once, so later binds can reuse them. The two dot drawables used by the
 * page indicators are also defined here.
 */
package cn.brilelix.partybuild.fragment.myhome.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.fragment.myhome.data.HomeContainer;
import cn.brilelix.partybuild.view.MyRatingBar;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class MyHomeAdapterBaseInfo extends BaseAdapter {
    /**
     * Drawable for the dots of pages that are not selected; focusResId marks the selected page.
     */
    protected int noFocusResId = R.drawable.point_gray;
    protected int focusResId = R.drawable.point_red;

    public MyHomeAdapterBaseInfo(Context cxt, List data) {
        super(cxt, data);
    }

    @Override
    public int getItemViewType(int position) {
        // Show types 1 through 6 map to TYPE1 through TYPE6, so the view type equals showType
        // minus one; every other value, including 7 and 0, falls through to TYPE7.
        if(1 == ((HomeContainer) mList.get(position)).getShowType()){       //顶部信息
            return ITEM_TYPE.TYPE1.ordinal();
        }else if(2 == ((HomeContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE2.ordinal();
        }else if(3 == ((HomeContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE3.ordinal();
        }else if(4 == ((HomeContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE4.ordinal();
        }else if(5 == ((HomeContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE5.ordinal();
        }else if(6 == ((HomeContainer) mList.get(position)).getShowType()){
            return ITEM_TYPE.TYPE6.ordinal();
        }else{
            return ITEM_TYPE.TYPE7.ordinal();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type ordinal gets its own layout; anything other than TYPE1 to TYPE6 becomes the
        // article section holder, matching the fallback in getItemViewType.
        if (viewType == ITEM_TYPE.TYPE1.ordinal()) {
            return new ViewHolder1(inflateViewLayout(parent, R.layout.adapter_home1));
        } else if (viewType == ITEM_TYPE.TYPE2.ordinal()) {
            return new ViewHolder2(inflateViewLayout(parent, R.layout.adapter_home2));
        }else if (viewType == ITEM_TYPE.TYPE3.ordinal()) {
            return new ViewHolder3(inflateViewLayout(parent, R.layout.adapter_home3));
        } else if(viewType == ITEM_TYPE.TYPE4.ordinal()){
            return new ViewHolder4(inflateViewLayout(parent, R.layout.adapter_home4));
        } else if(viewType == ITEM_TYPE.TYPE5.ordinal()){
            return new ViewHolder5(inflateViewLayout(parent, R.layout.adapter_home5));
        } else if(viewType == ITEM_TYPE.TYPE6.ordinal()){
            return  new ViewHolder6(inflateViewLayout(parent,R.layout.adapter_home6));
        }else{
            return new ViewHolder7(inflateViewLayout(parent,R.layout.adapter_home7));
        }
    }

    /**
     * Header row holder: name, year, score and ranking texts, a rating bar, a photo view, and a
     * pager with its dot container.
     */
    class ViewHolder1 extends RecyclerView.ViewHolder {
        TextView name,year,score,ranking;
        MyRatingBar mMyRatingBar;
        SimpleDraweeView headPic;
        ViewPager viewPager;
        LinearLayout viewPoints;
        public ViewHolder1(View view) {
            super(view);
            name = (TextView)view.findViewById(R.id.name);
            year = (TextView)view.findViewById(R.id.year);
            score = (TextView)view.findViewById(R.id.score);
            ranking = (TextView)view.findViewById(R.id.ranking);
            mMyRatingBar = (MyRatingBar)view.findViewById(R.id.ratingBar);
            headPic = (SimpleDraweeView)view.findViewById(R.id.head_pic);
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            viewPoints = (LinearLayout) view.findViewById(R.id.viewPoints);
        }
    }

    /**
     * Shortcut row holder, which has only a pager and its dot strip.
     */
    class ViewHolder2 extends RecyclerView.ViewHolder {
        ViewPager viewPager;
        LinearLayout viewPoints;
        public ViewHolder2(View view){
            super(view);
            viewPager = (ViewPager) view.findViewById(R.id.viewPager);
            viewPoints = (LinearLayout) view.findViewById(R.id.viewPoints);
        }
    }

    /**
     * Holds the nested list that the four-column article grid is bound into.
     */
    class ViewHolder3 extends RecyclerView.ViewHolder {
        RecyclerView recy;
        public ViewHolder3(View view){super(view);
            recy = (RecyclerView)view.findViewById(R.id.recy);}
    }

    /**
     * Meeting summary holder, with a count, a photo view and two meeting labels.
     */
    class ViewHolder4 extends RecyclerView.ViewHolder{
        TextView count;
        SimpleDraweeView headPic;
        TextView shykTxt,otherTxt;
        public ViewHolder4(View view){
            super(view);
            count = (TextView)view.findViewById(R.id.count);
            headPic = (SimpleDraweeView)view.findViewById(R.id.head_pic);
            shykTxt = (TextView)view.findViewById(R.id.shykTxt);
            otherTxt = (TextView)view.findViewById(R.id.otherTxt);
        }
    }

    /**
     * Holds two counts and two rates, which the binder copies directly from HomeFive.
     */
    class ViewHolder5 extends RecyclerView.ViewHolder{
        TextView count;
        TextView rate;
        TextView count2;
        TextView rate2;
        public ViewHolder5(View view){
            super(view);
            count = (TextView)view.findViewById(R.id.count);
            rate = (TextView)view.findViewById(R.id.rate);
            count2 = (TextView)view.findViewById(R.id.count2);
            rate2 = (TextView)view.findViewById(R.id.rate2);
        }
    }

    /**
     * Has no child views, so its row binds nothing.
     */
    class ViewHolder6 extends RecyclerView.ViewHolder{
        public ViewHolder6(View view){
            super(view);
        }
    }

    /**
     * Article section holder: a title, a nested vertical list, and the "more" link.
     */
    class ViewHolder7 extends RecyclerView.ViewHolder{

        TextView title;
        RecyclerView recy;
        LinearLayout more;

        public ViewHolder7(View view){
            super(view);
            title = (TextView)view.findViewById(R.id.title);
            recy = (RecyclerView)view.findViewById(R.id.recy);
            more = (LinearLayout)view.findViewById(R.id.more);
        }
    }


    /**
     * The ordinals are used directly as RecyclerView view types, so reordering the constants
     * changes which layout each show type gets.
     */
    protected enum ITEM_TYPE{
        TYPE1,TYPE2,TYPE3,TYPE4,TYPE5,TYPE6,TYPE7;
    }
}
