/*
 * Lists contacts with a name, a phone in parentheses, a visit count and an add icon. A completion
 * flag of 1 gives the icon its plain style and a click listener that does nothing. Any other value
 * highlights the icon and makes a tap open AddContactActivity_ with the contact's name and id and
 * the type given to the constructor. The state text is filled but then hidden on every bind.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人Adapter
 */
public class RecordContactAdapter extends BaseAdapter {
    /**
     * Set once in the constructor and passed unchanged as the "type" parameter of the add screen.
     */
    private String type;

    public RecordContactAdapter(Context context, List list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_record_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Contactor contactor = (Contactor) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(contactor.getVisitObjectName());
        // A phone of "123" is shown as "(123)"; a null or empty phone shows nothing, with no empty
        // brackets.
        if (TextUtils.isEmpty(contactor.getPhone()))
            viewHolder.phone.setText("");
        else
            viewHolder.phone.setText("(" + contactor.getPhone() + ")");

        // Only the exact value 1 counts as completed; 0 or any other value takes the unfinished
        // branch.
        if (1 == contactor.getIsCompleted()){
            viewHolder.add.setImageResource(R.drawable.add_normal);
            viewHolder.state.setText("已完成");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.color999));
            // The empty listener replaces any listener left on a recycled holder by an unfinished
            // row, so a tap on a completed row opens nothing.
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            viewHolder.add.setImageResource(R.drawable.add_highlight);
            viewHolder.state.setText("未完成");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorPrimary));
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add screen receives the contact's name, its id as "partyVisitId", and
                    // this adapter's type.
                    Map<String, Object> params = new HashMap();
                    params.put("visitObjectName", contactor.getVisitObjectName());
                    params.put("partyVisitId", contactor.getId());
                    params.put("type", type);
                    cxt.openActivity(AddContactActivity_.class, params);
                }
            });
        }
        viewHolder.state.setVisibility(View.GONE);
        // A contact visited 3 times is shown as "已走访3次".
        viewHolder.hasFinish.setText("已走访" + contactor.getVisits() + "次");
    }

    /**
     * Holds the add icon and the name, phone, visit count and state text views of a contact row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView add;
        public TextView name;
        public TextView phone;
        public TextView hasFinish;
        public TextView state;

        public ViewHolder(View v) {
            super(v);
            add = (ImageView) v.findViewById(R.id.add);
            name = (TextView) v.findViewById(R.id.name);
            phone = (TextView) v.findViewById(R.id.phone);
            hasFinish = (TextView) v.findViewById(R.id.has_finish);
            state = (TextView) v.findViewById(R.id.state);
        }
    }
}
