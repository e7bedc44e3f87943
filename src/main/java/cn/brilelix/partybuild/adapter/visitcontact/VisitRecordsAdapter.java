/*
 * Shows visit records as rows with a time line and an address line, each with a label in front,
 * plus the problem detail and a delete icon. A tap on the icon passes that row's VisitRecord to
 * the DelClickListener given in the constructor. The state view is hidden once when each holder is
 * created.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.VisitRecord;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

/**
 * 走访记录Adapter
 */
public class VisitRecordsAdapter extends BaseAdapter {
    /**
     * Given only through the constructor and called on every delete tap.
     */
    private DelClickListener mDelClickListener;

    public VisitRecordsAdapter(Context context, List list, DelClickListener listener) {
        super(context, list);
        mDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_visit_records));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final VisitRecord visitRecord = (VisitRecord) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The labels are joined to the values exactly as the getters return them.
        viewHolder.time.setText("时间：" + visitRecord.getVisitDate());
        viewHolder.address.setText("地址：" + visitRecord.getVisitAddress());
        // Set again on every bind, capturing the record at this position so a recycled row deletes
        // its current item.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDelClickListener.onDelClickListener(visitRecord);
            }
        });
        // Cleared when empty so a recycled row does not keep an older record's detail.
        if (StringUtil.isNotNull(visitRecord.getProblemDetail())) {
            viewHolder.name.setText(visitRecord.getProblemDetail());
        } else {
            viewHolder.name.setText("");
        }

    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView del;
        public TextView name;
        public TextView address;
        public TextView time;
        public TextView state;

        public ViewHolder(View v) {
            super(v);
            del = (ImageView) v.findViewById(R.id.del);
            state = (TextView) v.findViewById(R.id.state);
            name = (TextView) v.findViewById(R.id.name);
            // Hidden only here and not in the bind method, since no bind ever changes the state
            // view.
            state.setVisibility(View.GONE);
            address = (TextView) v.findViewById(R.id.address);
            time = (TextView) v.findViewById(R.id.time);
        }
    }

    /**
     * Callback for the delete icon, given the VisitRecord of the tapped row.
     */
    public interface DelClickListener {
        void onDelClickListener(VisitRecord visitRecord);
    }
}
