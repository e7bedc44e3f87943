/*
 * Lists micro wishes. Each row shows the title, the wisher and the apply date, and turns
 * wishStatus into a state label. A tap passes the MicroWish to the listener set on BaseAdapter.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.wish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.List;

// 微心愿列表：标题、许愿人、日期和状态
public class MicroWishAdapter extends BaseAdapter {

    public MicroWishAdapter(Context context, List<MicroWish> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_voluner_check));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MicroWish data = (MicroWish) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(data.getWishTitle());
        vh.name.setText("许愿人：" + data.getApplyMemname());
        vh.time.setText(data.getApplyDate());
        // The match is exact and case-sensitive: Finish, the value FinishWishActivity posts, gives
        // 已完成; Claim gives 已认领; and any other value, null included, gives 未认领.
        if ("Finish".equals(data.getWishStatus())) {
            vh.state.setText("已完成");
        } else if ("Claim".equals(data.getWishStatus())) {
            vh.state.setText("已认领");
        } else {
            vh.state.setText("未认领");
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView time;
        TextView state;

        ViewHolder(View v) {
            super(v);
            // The layout's view ids do not match these field names: the title goes into name, the
            // wisher into branch and the state into operate.
            title = (TextView) v.findViewById(R.id.name);
            name = (TextView) v.findViewById(R.id.branch);
            time = (TextView) v.findViewById(R.id.time);
            state = (TextView) v.findViewById(R.id.operate);
        }
    }
}
