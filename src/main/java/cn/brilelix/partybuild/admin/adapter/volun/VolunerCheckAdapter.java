/*
 * Lists volunteer applications from the base adapter's mList, showing name, organisation and apply
 * date on each row. When a row's operate button is tapped, it hands that row's SysVoluner to the
 * OperInterface.
 */
package cn.brilelix.partybuild.admin.adapter.volun;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.admin.data.SysVoluner;

import java.util.List;

// 志愿者申请列表，"审核"交给 OperInterface
public class VolunerCheckAdapter extends BaseAdapter {
    private OperInterface mOperInterface;

    public VolunerCheckAdapter(Context context, List<SysVoluner> list, OperInterface operInterface) {
        super(context, list);
        mOperInterface = operInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_voluner_check));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // mList items are cast to SysVoluner, so the list given to the constructor must hold only
        // that type.
        final SysVoluner data = (SysVoluner) mList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.name.setText(data.getPersonName());
        vh.branch.setText(data.getOrganName());
        vh.time.setText(data.getApplyDate());
        // The listener captures the record bound at this position. A recycled row gets a new
        // listener on its next bind, so a tap reports the row's current record.
        vh.operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOperInterface.operate(data);
            }
        });
    }

    /**
     * Receives the tapped record; the adapter does nothing else on the tap.
     */
    public interface OperInterface {
        void operate(SysVoluner sysVoluner);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView branch;
        TextView time;
        TextView operate;

        ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            branch = (TextView) v.findViewById(R.id.branch);
            time = (TextView) v.findViewById(R.id.time);
            operate = (TextView) v.findViewById(R.id.operate);
        }
    }
}
