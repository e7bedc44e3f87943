/*
 * Binds each RoomReception to a row that shows its question text and date, a delete icon, an edit
 * button and a divider line. Both buttons send the row's own RoomReception to the HandleListener,
 * and the divider is hidden on the last row only. Rows are recycled, so every bind sets each text,
 * listener and visibility again.
 */
package cn.brilelix.partybuild.adapter.roomreception;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.roomreception.RoomReception;
import cn.brilelix.partybuild.util.StringUtil;

import java.util.List;

public class RoomReceptionChildAdapter extends BaseAdapter {

    /**
     * Can stay null; the click handlers check for this and then ignore delete and edit taps.
     */
    private HandleListener mHandleListener;

    public void setHandleListener(HandleListener handleListener) {
        this.mHandleListener = handleListener;
    }

    public RoomReceptionChildAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_room_reception_child));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class bind runs first, before this row's views are filled.
        super.onBindViewHolder(holder, position);
        final RoomReception roomReception = (RoomReception) mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // Text is set to "" when missing so a recycled row never shows the question of an older
        // item.
        if (StringUtil.isNotNull(roomReception.getReactQuestion())) {
            viewHolder.label.setText(roomReception.getReactQuestion());
        } else {
            viewHolder.label.setText("");
        }
        if (StringUtil.isNotNull(roomReception.getReceiveDate())) {
            viewHolder.date.setText(roomReception.getReceiveDate());
        } else {
            viewHolder.date.setText("");
        }
        // Listeners are set again on every bind and each captures the RoomReception at this
        // position.
        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHandleListener != null) {
                    mHandleListener.onHandleListenerDel(roomReception);
                }
            }
        });
        viewHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mHandleListener != null) {
                    mHandleListener.onHandleListenerEdit(roomReception);
                }
            }
        });
        // With 3 items, position 2 hides the divider and positions 0 and 1 show it; the else
        // branch restores visibility on recycled holders.
        if (position == getItemCount() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView label;
        public ImageView del;
        public TextView edit;
        public TextView line;

        public ViewHolder(View v) {
            super(v);
            date = (TextView) v.findViewById(R.id.date);
            label = (TextView) v.findViewById(R.id.label);
            del = (ImageView) v.findViewById(R.id.del);
            edit = (TextView) v.findViewById(R.id.edit);
            line = (TextView) v.findViewById(R.id.line);
        }
    }

    /**
     * Callbacks for the delete and edit buttons, each given the RoomReception of the tapped row.
     */
    public interface HandleListener {
        void onHandleListenerDel(RoomReception reception);

        void onHandleListenerEdit(RoomReception reception);
    }
}
