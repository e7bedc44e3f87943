/*
 * Shows a person's help records as rows of the adapter_visit_records layout and reports taps on a
 * row's delete icon back to the owner through DelClickListener. The listener is handed in at
 * construction and kept in mDelClickListener. Each bind installs a fresh click handler on the icon
 * that passes that row's HelpRecord to it, so the caller decides how to remove the record and
 * refresh mList.
 */
package cn.brilelix.partybuild.adapter.help;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.help.HelpRecord;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

/**
 * 我的互助记录adapter
 */

public class HelpRecordsAdapter extends BaseAdapter {

    /**
     * Receives delete taps; it is set only in the constructor and called from every row's delete
     * handler.
     */
    private DelClickListener mDelClickListener;

    public HelpRecordsAdapter(Context cxt, List list, DelClickListener listener) {
        super(cxt, list);
        this.mDelClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_visit_records));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final HelpRecord helpRecord = (HelpRecord) mList.get(position);
        ViewHolder vHolder = (ViewHolder) holder;
        // Unlike date and place, the step text is cleared explicitly when StringUtil.isNotNull
        // rejects it, so a recycled row does not keep a previous record's step.
        if (StringUtil.isNotNull(helpRecord.getHelpStep())) {
            vHolder.name.setText(helpRecord.getHelpStep());
        } else {
            vHolder.name.setText("");
        }
        // Date and place are always written after their labels, e.g. 时间： followed by whatever
        // getHelpDate returns.
        vHolder.time.setText("时间：" + helpRecord.getHelpDate());
        vHolder.address.setText("地点：" + helpRecord.getHelpAddress());
        // A new listener is set on every bind and replaces the one left from the row's previous
        // record. It captures the final helpRecord, so a tap reports the record currently shown.
        vHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDelClickListener.onDelClickListener(helpRecord);
            }
        });
        // Only the value 1 counts as finished; 0 or any other number shows 未办结.
        if (helpRecord.getIsFinished() == 1) {
            vHolder.state.setText("[已办结]");
        } else {
            vHolder.state.setText("[未办结]");
        }

    }

    /**
     * Implemented by the screen that owns the list and called with the record whose delete icon
     * was tapped.
     */
    public interface DelClickListener {
        void onDelClickListener(HelpRecord helpRecord);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView address;
        public ImageView del;
        public TextView name;
        public TextView state;
        public TextView time;

        public ViewHolder(View view) {
            super(view);
            del = (ImageView) view.findViewById(R.id.del);
            state = (TextView) view.findViewById(R.id.state);
            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            time = (TextView) view.findViewById(R.id.time);
        }
    }
}
