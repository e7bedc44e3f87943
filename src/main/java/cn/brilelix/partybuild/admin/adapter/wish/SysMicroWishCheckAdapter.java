/*
 * Lists micro wishes awaiting review, showing title, wisher and apply date on each row. When a
 * row's operate button is tapped, it passes that row's MicroWish to the OperInterface. It reuses
 * the volunteer review row layout.
 */
package cn.brilelix.partybuild.admin.adapter.wish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.List;

// 待审核的微心愿，"审核"交给 OperInterface
public class SysMicroWishCheckAdapter extends BaseAdapter {
    private OperInterface mOperInterface;

    public SysMicroWishCheckAdapter(Context context, List<MicroWish> list, OperInterface operInterface) {
        super(context, list);
        mOperInterface = operInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same row layout as VolunerCheckAdapter, so the view ids carry volunteer field names.
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_voluner_check));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Items must be MicroWish; any other type fails at this cast.
        final MicroWish data = (MicroWish) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.title.setText(data.getWishTitle());
        vh.name.setText("许愿人：" + data.getApplyMemname());
        vh.time.setText(data.getApplyDate());
        vh.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperInterface.operate(data);
            }
        });
    }

    /**
     * Receives the tapped wish; the adapter does nothing else on the tap.
     */
    public interface OperInterface {
        void operate(MicroWish microWish);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView name;
        TextView time;
        TextView operate;

        ViewHolder(View v) {
            super(v);
            // title fills the view with id name, and name fills the view with id branch, following
            // the shared layout's slots rather than the field names.
            title = (TextView) v.findViewById(R.id.name);
            name = (TextView) v.findViewById(R.id.branch);
            time = (TextView) v.findViewById(R.id.time);
            operate = (TextView) v.findViewById(R.id.operate);
        }
    }
}
