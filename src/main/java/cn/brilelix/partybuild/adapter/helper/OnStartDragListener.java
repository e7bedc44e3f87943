package cn.brilelix.partybuild.adapter.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Lets an adapter ask its host to start dragging a row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
