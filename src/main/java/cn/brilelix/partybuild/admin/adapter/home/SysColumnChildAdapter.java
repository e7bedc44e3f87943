/*
 * Binds one group of column tiles to a RecyclerView and edits that list in place. A tap forwards
 * the tile's Article to the listener only while delete mode is on. A long press always asks the
 * listener to enter edit mode, and drag and swipe callbacks move or remove entries. The adapter
 * keeps the caller's own list reference, so every move or removal here changes the caller's list
 * too.
 */
package cn.brilelix.partybuild.admin.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.helper.ItemTouchHelperAdapter;
import cn.brilelix.partybuild.commoninterface.OnTabsInteractionListener;
import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

// 栏目管理的一组栏目：gridType 1 首页已选，2 党员服务，3 党务工作；编辑时点击增删，长按进入编辑
public class SysColumnChildAdapter extends RecyclerView.Adapter<SysColumnChildAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private Context mContext;
    private List<Article> mList;
    private OnTabsInteractionListener mListener;
    private int gridType;
    /**
     * Delete mode; while it is false, taps do nothing and the badge is hidden.
     */
    private boolean showDelete;

    public SysColumnChildAdapter(Context context, List<Article> list, OnTabsInteractionListener listener, int gridType) {
        mContext = context;
        mList = list;
        mListener = listener;
        this.gridType = gridType;
    }

    /**
     * Only stores the flag; tiles already on screen change only after they are rebound, for
     * example by notifyDataSetChanged.
     */
    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sys_column_child, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Article article = mList.get(position);
        holder.icon.setImageResource(article.getImgRes());
        holder.title.setText(article.getTitle());
        // Group 1 shows a minus badge, and every other gridType shows a plus.
        holder.del.setText(gridType == 1 ? "－" : "＋");
        holder.del.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showDelete)
                    mListener.onTabInteraction(article);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onLongClick();
                // Returning false leaves the long press unconsumed, so other handlers on the view
                // may still react to it.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // remove shifts later items left before add reinserts the item: moving 0 to 2 in [A,B,C]
        // gives [B,C] and then [B,C,A].
        mList.add(toPosition, mList.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        mList.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView del;

        ViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.icon);
            title = (TextView) v.findViewById(R.id.title);
            del = (TextView) v.findViewById(R.id.del);
        }
    }
}
