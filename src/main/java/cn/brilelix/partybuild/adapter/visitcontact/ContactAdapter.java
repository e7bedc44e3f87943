/*
 * Lists Contactor records for picking a visit contact. Each row shows the name, the phone in
 * brackets and the visit count. A tap hands the Contactor to the listener set on BaseAdapter.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;

import java.util.List;

/**
 * 选择联系人Adapter: a row is picked by tapping it.
 */
public class ContactAdapter extends BaseAdapter {

    public ContactAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_record_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Contactor contactor = (Contactor) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(contactor.getVisitObjectName());
        // An empty or null phone leaves the field blank; otherwise 5551234 shows as (5551234).
        viewHolder.phone.setText(TextUtils.isEmpty(contactor.getPhone()) ? "" : "(" + contactor.getPhone() + ")");
        // For example, 3 visits read 已走访3次.
        viewHolder.hasFinish.setText("已走访" + contactor.getVisits() + "次");
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView phone;
        public TextView hasFinish;

        public ViewHolder(View v) {
            super(v);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            hasFinish = (TextView) v.findViewById(R.id.has_finish);
            // The add and state views of the row layout are hidden once per holder, because
            // nothing here sets them per row.
            v.findViewById(R.id.add).setVisibility(View.GONE);
            v.findViewById(R.id.state).setVisibility(View.GONE);
        }
    }
}
