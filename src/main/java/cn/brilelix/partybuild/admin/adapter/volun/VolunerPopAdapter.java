/*
 * Shows each string of its list as one row in the review pop-up.
 */
package cn.brilelix.partybuild.admin.adapter.volun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;

import java.util.List;

// 审核弹窗里的服务特长
public class VolunerPopAdapter extends BaseAdapter {

    public VolunerPopAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // row.
        return new RecyclerView.ViewHolder(inflateViewLayout(parent, R.layout.adapter_voluner_pop)) {
        };
    }

    /**
     * The row's root view must be a TextView, since itemView is cast directly; unlike the other
     * adapters, this one does not call the base bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText((String) mList.get(position));
    }
}
