/*
 * Shows a list of RoomReceptionContainer items in one of two layouts: a header whose statistics
 * view shows a rate, or a titled section that nests its own RecyclerView of receptions plus a
 * "more" link. getItemViewType turns each container's show type into an enum ordinal,
 * onCreateViewHolder turns that ordinal back into a layout, and onBindViewHolder picks its branch
 * by holder class. During binding, each section builds a fresh RoomReceptionChildAdapter and hands
 * it the HandleListener and the base adapter's item click listener. A listener set later reaches
 * only sections bound after that.
 */
package cn.brilelix.partybuild.adapter.roomreception;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.roomreception.RoomReceptionMoreActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.roomreception.RoomReception;
import cn.brilelix.partybuild.data.roomreception.RoomReceptionContainer;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.StringUtil;
import cn.brilelix.partybuild.view.TaskStatisticsView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 驻室接待Adapter
 */
public class RoomReceptionAdapter extends BaseAdapter implements BaseAdapter.AdapterItemClickListen {
    /**
     * Not used directly here; it is passed to every child adapter created in onBindViewHolder, so
     * it should be set before the list is shown.
     */
    private RoomReceptionChildAdapter.HandleListener mListener;

    public RoomReceptionAdapter(Context context, List list){
        super(context, list);
    }

    public void setListener(RoomReceptionChildAdapter.HandleListener listener) {
        this.mListener = listener;
    }

    /**
     * The ordinals are the view type ids, so TYPE_GRID is 0 and TYPE is 1; getItemViewType and
     * onCreateViewHolder both read this enum, so the two stay in step.
     */
    protected enum ITEM_TYPE {
        TYPE_GRID, TYPE
    }

    @Override
    public int getItemViewType(int position) {
        // Only an exact TYPE_GRID match gets the header layout; every other show type falls
        // through to the titled section.
        if (RoomReceptionContainer.TYPE_GRID == ((RoomReceptionContainer) mList.get(position)).getShowType()) {
            return ITEM_TYPE.TYPE_GRID.ordinal();
        } else {
            return ITEM_TYPE.TYPE.ordinal();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ITEM_TYPE.TYPE_GRID.ordinal()){
            return new ViewHolderHeader(inflateViewLayout(parent, R.layout.adapter_room_reception_header));
        }else {//ITEM_TYPE.TYPE
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_title));
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RoomReceptionContainer resultsContainer = (RoomReceptionContainer) mList.get(position);
        // The rate is text; for example "0.75" parses to 0.75f and is handed to setEffVal, while
        // text that is not a number makes Float.parseFloat throw NumberFormatException.
        if(holder instanceof ViewHolderHeader){
            ViewHolderHeader viewHolder = (ViewHolderHeader) holder;
            if(resultsContainer.getRoomReceptionHeader() != null) {
                if(StringUtil.isNotNull(resultsContainer.getRoomReceptionHeader().getRate())) {
                    float progress = Float.parseFloat(resultsContainer.getRoomReceptionHeader().getRate());
                    viewHolder.mTaskStatisticsView.setEffVal(progress);
                }
            }
        }else {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText("驻室接待");
            List<RoomReception> roomReceptions = resultsContainer.getRoomReceptions();
            // With no child list, only the title is set, and the rows and more link of an earlier
            // bind are cleared.
            if (roomReceptions == null) {
                viewHolder.recy.setAdapter(null);
                viewHolder.moree.setVisibility(View.GONE);
                return;
            }
            // Each bind creates a new child adapter and layout manager, so the nested rows always
            // reflect this container's current list.
            final RoomReceptionChildAdapter childAdapter = new RoomReceptionChildAdapter(cxt, roomReceptions);
            childAdapter.setHandleListener(mListener);
            viewHolder.recy.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolder.recy.setAdapter(childAdapter);
            childAdapter.setAdapterItemClickListen(mAdapterItemClickListen);
            viewHolder.moree.setVisibility(View.VISIBLE);
            // The anonymous listener captures this bind's container, so a click reads the moreUrl
            // of the row it was bound for; a null moreUrl is only logged.
            viewHolder.moree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null == resultsContainer.getMoreUrl()){
                        Loger.d("moreUrl is null");
                        return;
                    }
                    // The target screen receives the fixed title and the container's moreUrl under
                    // the keys "title" and "url".
                    Map<String, Object> params = new HashMap();
                    params.put("title", "驻室接待");
                    params.put("url", resultsContainer.getMoreUrl());
                    cxt.openActivity(RoomReceptionMoreActivity_.class, params);
                }
            });
        }
    }
    /**
     * The interface method is implemented with an empty body, so calls to it do nothing.
     */
    @Override
    public void onAdapterItemClickListen(Object o) {
    }

    /**
     * Holds the statistics view from the header layout that receives the parsed rate.
     */
    protected class ViewHolderHeader extends RecyclerView.ViewHolder {
        TaskStatisticsView mTaskStatisticsView;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            mTaskStatisticsView = (TaskStatisticsView)itemView.findViewById(R.id.taskStatisticsView);
        }
    }


    /**
     * Holds the views of the titled section layout: title text, nested list and the "more" link.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recy;
        TextView moree;
        LinearLayout more;

    public ViewHolder(View itemView) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        recy = (RecyclerView) itemView.findViewById(R.id.recy);
        moree = (TextView) itemView.findViewById(R.id.moree);
        more = (LinearLayout)itemView.findViewById(R.id.more);
    }
}

}
