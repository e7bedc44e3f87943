/*
 * Drives a paged pull-to-refresh list. reload resets to page 0, onLoadMore steps the page forward
 * when PageManager reports another page, and both call the subclass's loadData. However a load
 * ends, refreshView or loadError closes the XRecyclerView's refresh and load-more states, hides
 * the buffer view, and shows noData exactly when the adapter holds no items. isLoadMore records
 * whether the pending load was a page step, so that a failure can undo that step.
 */
package cn.brilelix.partybuild.fragment.base;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.util.PageManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * Paged list fragment. The subclass supplies the adapter and a background loadData that reads
 * mPageManager; its parse step fills the list (replacing it on page 0) and calls refreshView.
 */
@EFragment
public abstract class BaseRecycleFragment extends BaseFragment implements BaseAdapter.AdapterItemClickListen, XRecyclerView.LoadingListener {
    @ViewById
    protected XRecyclerView xrecycleview;
    @ViewById
    protected LinearLayout buffer;
    @ViewById
    protected TextView noData;

    /**
     * Shared with the subclass: loadData reads the page index and size from it, and the parse step
     * writes the page count back, which hasNextPage then uses.
     */
    protected PageManager mPageManager = new PageManager();
    private BaseAdapter mBaseAdapter;
    /**
     * Set only by onLoadMore and cleared at the end of every load, successful or failed.
     */
    private boolean isLoadMore;

    protected abstract BaseAdapter setBaAdapter();

    protected abstract void loadData();

    /**
     * Runs on every view creation. The first load is posted, so it starts after the subclass's own
     * view setup has run.
     */
    @AfterViews
    protected void setUpViews() {
        xrecycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is obtained again each time the view is created, and this fragment registers
        // itself for item clicks, which by default do nothing.
        mBaseAdapter = setBaAdapter();
        mBaseAdapter.setAdapterItemClickListen(this);
        xrecycleview.setAdapter(mBaseAdapter);
        xrecycleview.setLoadingListener(this);
        showView(buffer, View.VISIBLE);
        showView(noData, View.GONE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Skips the load when the view field is null by the time the posted task runs.
                if (xrecycleview != null)
                    reload();
            }
        });
    }

    @UiThread
    protected void refreshView() {
        isLoadMore = false;
        // The adapter is notified before the view check, so its data stays in step even when the
        // view is gone.
        mBaseAdapter.notifyDataSetChanged();
        if (xrecycleview == null)
            return;
        xrecycleview.refreshComplete();
        xrecycleview.loadMoreComplete();
        // The no-more footer follows PageManager after each successful page, so it reappears or
        // clears as the page count changes.
        xrecycleview.setNoMore(!mPageManager.hasNextPage());
        showView(buffer, View.GONE);
        // An empty adapter shows the noData view; any item hides it.
        showView(noData, mBaseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A failed load-more steps the page index back, so the same page is asked for next time.
     */
    @UiThread
    @Override
    protected void loadError() {
        super.loadError();
        // For example, if the load of page 3 fails, the index goes back to 2 and the next
        // onLoadMore asks for page 3 again. The > 0 check keeps the index from going below zero.
        if (isLoadMore && mPageManager.getPageIndex() > 0)
            mPageManager.setPageIndex(mPageManager.getPageIndex() - 1);
        isLoadMore = false;
        if (xrecycleview == null)
            return;
        xrecycleview.refreshComplete();
        xrecycleview.loadMoreComplete();
        showView(buffer, View.GONE);
        showView(noData, mBaseAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    protected void setNoMoreFooter() {
        // Turns load-more off entirely; nothing in this class turns it back on.
        xrecycleview.setLoadingMoreEnabled(false);
    }

    /**
     * Clears isLoadMore first, so a failed reload never steps the page index back.
     */
    protected void reload() {
        isLoadMore = false;
        mPageManager.setPageIndex(0);
        loadData();
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        // When another page exists the index is raised before loadData runs, because the subclass
        // reads it inside loadData. Otherwise no request is made and only the footer changes.
        if (mPageManager.hasNextPage()) {
            isLoadMore = true;
            mPageManager.setPageIndex(mPageManager.getPageIndex() + 1);
            loadData();
        } else if (xrecycleview != null) {
            xrecycleview.setNoMore(true);
        }
    }

    @Override
    public void onAdapterItemClickListen(Object object) {
    }
}
