// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview, not served here): a RecyclerView with
// refresh/load-more callbacks. There is no pull gesture and no default footer; a footer set with
// setFootView is shown as the last item while loading more is enabled. Load-more fires when a scroll
// stops on the last item (LinearLayoutManager and its subclasses).
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_FOOTER = 10001;

    private LoadingListener mLoadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private View mFootView;
    private CustomFooterViewCallBack footerViewCallBack;
    private WrapAdapter mWrapAdapter;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setFootView(View view, CustomFooterViewCallBack callBack) {
        mFootView = view;
        footerViewCallBack = callBack;
    }

    /**
     * Unlike the library, which also puts its refresh header into the refreshing state, this stub
     * only calls onRefresh.
     */
    public void refresh() {
        if (pullRefreshEnabled && mLoadingListener != null) {
            mLoadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (footerViewCallBack != null) {
            footerViewCallBack.onLoadMoreComplete(mFootView);
        }
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        if (footerViewCallBack != null) {
            footerViewCallBack.onSetNoMore(mFootView, noMore);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public Adapter getAdapter() {
        return mWrapAdapter == null ? null : mWrapAdapter.adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || mWrapAdapter == null
                || !loadingMoreEnabled || isLoadingData || isNoMore
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (last >= mWrapAdapter.adapter.getItemCount() - 1) {
            isLoadingData = true;
            if (footerViewCallBack != null) {
                footerViewCallBack.onLoadingMore(mFootView);
            }
            mLoadingListener.onLoadMore();
        }
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyItemMoved(fromPosition, toPosition);
                }
            });
        }

        private boolean isFooter(int position) {
            return position >= adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            // There is no refresh-header item, unlike the library, whose wrapper puts a header at
            // position 0 while pull-refresh is on. Here, adapter positions equal the wrapped
            // adapter's, and only a footer can follow the data.
            return adapter.getItemCount() + (loadingMoreEnabled && mFootView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            return isFooter(position) ? TYPE_FOOTER : adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(mFootView) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isFooter(position)) {
                adapter.onBindViewHolder(holder, position);
            }
        }
    }
}
