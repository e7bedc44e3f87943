/*
 * Lists filter conditions as plain strings. Each row's root view is cast to a TextView and shows
 * its string, and a tap passes that string to the listener through BaseAdapter. The root of
 * adapter_condition must therefore be a TextView.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;

import java.util.List;

// 下拉筛选的条件列表，点击把条件文字交给监听
public class OrganLifeConditionAdapter extends BaseAdapter {

    public OrganLifeConditionAdapter(Context context, List<String> list, String mode) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflateViewLayout(parent, R.layout.adapter_condition)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView).setText((String) mList.get(position));
    }
}
