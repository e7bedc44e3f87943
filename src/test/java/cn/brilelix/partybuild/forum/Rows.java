/*
 * Gets the rows of a RecyclerView by binding a fresh holder from its adapter and then reads
 * TextViews in the row by id.
 */
package cn.brilelix.partybuild.forum;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a list as its adapter binds them, whether on screen or not.
 */
public class Rows {

    /**
     * Each call creates and binds a new holder for the position's view type, so two calls for one
     * position return two distinct views.
     */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Reads the view with this id from every row in adapter order; a row without such a TextView
     * fails the lookup or the cast.
     */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
