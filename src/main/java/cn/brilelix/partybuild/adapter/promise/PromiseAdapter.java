/*
 * Binds the user's PromiseDetailModel entries. Each row shows the title and date, turns
 * verifyStatus into a review label and turns implStatus into a completion label. A tap passes the
 * model to the listener set on BaseAdapter.
 */
package cn.brilelix.partybuild.adapter.promise;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.promise.PromiseDetailModel;

import java.util.List;

/**
 * The user's promises: title, date, review and completion state.
 */
public class PromiseAdapter extends BaseAdapter {

    public PromiseAdapter(Context context, List<PromiseDetailModel> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_promise));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PromiseDetailModel model = (PromiseDetailModel) mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        vHolder.title.setText(model.getPromiseTitle());
        vHolder.date.setText(model.getPromiseDate());
        // The match is exact and case-sensitive: success gives 已通过, failed gives 未通过, and anything
        // else, null included, falls to 未审核.
        if ("success".equals(model.getVerifyStatus())) {
            vHolder.state.setText("已通过");
        } else if ("failed".equals(model.getVerifyStatus())) {
            vHolder.state.setText("未通过");
        } else {
            vHolder.state.setText("未审核");
        }
        // Only the lower-case value finish counts as done, so Finish, the value used for wishes,
        // would show 未完成.
        vHolder.complete.setText("finish".equals(model.getImplStatus()) ? "已完成" : "未完成");
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView date;
        TextView state;
        TextView complete;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            state = (TextView) itemView.findViewById(R.id.state);
            complete = (TextView) itemView.findViewById(R.id.complete);
        }
    }
}
