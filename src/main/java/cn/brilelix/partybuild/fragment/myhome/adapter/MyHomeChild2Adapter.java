/*
 * Shows one page of home shortcuts as cells with an icon and a name. Tapping a cell asks
 * ColumnsManger for the activity class registered under that cell's name and opens it, passing the
 * name as its title. Nothing happens when no class is found.
 */
package cn.brilelix.partybuild.fragment.myhome.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.fragment.myhome.data.HomeTwo;

import java.util.List;

public class MyHomeChild2Adapter extends BaseAdapter {


    public MyHomeChild2Adapter(Context cxt, List<HomeTwo> data) {
        super(cxt, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_child22));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item is a HomeTwo; MyHomeAdapter passes at most four per page.
        final HomeTwo homeTwo = (HomeTwo) mList.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        viewHolder.icon.setImageResource(homeTwo.getImgId());
        viewHolder.name.setText(homeTwo.getName());
        
        // Only position 0 gets an 18-pixel left margin. Other positions reset the margin to 0,
        // since a recycled view that once held position 0 would otherwise keep the indent.
        if(position == 0){
            // 设置第1个Item的左边间距
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(18, 0, 0, 0);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).leftMargin = 0;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup uses the display name, so a name with no registered class makes the
                // tap do nothing.
                Class<?> cla = ColumnsManger.getInstance().getClass(homeTwo.getName(),false);
                if(cla!=null){
                    cxt.openActivity(cla,"_title",homeTwo.getName());
                }


            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        public ViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            // The text color is set once when the holder is created, not on each bind.
            name.setTextColor(ContextCompat.getColor(cxt,R.color.color333));
        }
    }
}
