/*
 * Subclass of WishSortFragment that carries out its annotations. It copies fragment arguments into
 * fields, binds the annotated views once the layout exists, sends loadData to a background
 * executor, and sends parseMessages, refreshView and loadError to the main thread. onCreate
 * registers this fragment with its own notifier, and onViewCreated fires that notifier.
 * onViewChanged then looks up each view and calls setUpViews followed by setViews.
 * FragmentBuilder_ writes arguments into a Bundle that injectFragmentArguments_ reads back under
 * the same keys.
 */
package cn.brilelix.partybuild.fragment.microwish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishSortFragment_
    extends WishSortFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder to injectFragmentArguments_; both sides must use the same
     * string.
     */
    public final static String IS_SHOW_TITLE_ARG = "isShowTitle";
    public final static String QUERY_TYPE_ARG = "queryType";
    /**
     * Root view used by internalFindViewById; it is null before onCreateView and after
     * onDestroyView.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier while init_ runs, so registerOnViewChangedListener
        // attaches to it, then restores the previous notifier for any enclosing setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no root view, every lookup returns null, so fields bound at that point would be
        // null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers the base class view and only inflates fragment_sortlist when that is null;
        // attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sortlist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops all view references so that a fragment kept alive without its view does not hold
        // destroyed views.
        super.onDestroyView();
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        other = null;
        score = null;
        organ = null;
        name = null;
        sortHeader = null;
        head_pic = null;
        sortNum = null;
        sortImage = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the view exists, so the view lookups succeed before
        // setViews uses them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        other = ((TextView) hasViews.internalFindViewById(R.id.other));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        organ = ((TextView) hasViews.internalFindViewById(R.id.organ));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        sortHeader = hasViews.internalFindViewById(R.id.sort_header);
        head_pic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head_pic));
        sortNum = ((TextView) hasViews.internalFindViewById(R.id.sortNum));
        sortImage = ((ImageView) hasViews.internalFindViewById(R.id.sortImage));
        // setUpViews from the base class runs before setViews, so the recycler view is prepared
        // before the divider and background are added.
        setUpViews();
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The containsKey checks keep field defaults for any argument the builder did not set.
            if (args_.containsKey(IS_SHOW_TITLE_ARG)) {
                isShowTitle = args_.getBoolean(IS_SHOW_TITLE_ARG);
            }
            if (args_.containsKey(QUERY_TYPE_ARG)) {
                queryType = args_.getString(QUERY_TYPE_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Hands the base loadError to the main-thread executor, because loadData calls it from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        WishSortFragment_.super.loadError();
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WishSortFragment_.super.refreshView();
            }

        }
        , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // loadData calls parseMessages from its background task; posting to the main thread here
        // keeps list and view updates on that thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                WishSortFragment_.super.parseMessages(servData);
            }

        }
        , 0L);
    }

    @Override
    protected void loadData() {
        // The task id matches the cancelAll call in onDestroy; the delay is 0.
        BackgroundExecutor.execute(
            new BackgroundExecutor.Task("WishSortFragment_loadData", 0L, "") {


                @Override
                public void execute() {
                    try {
                        WishSortFragment_.super.loadData();
                    } catch (Throwable e) {
                        // Any throwable from the load is passed to the default uncaught-exception
                        // handler instead of being lost inside the executor.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                    }
                }

            }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, WishSortFragment>
    {


        @Override
        public WishSortFragment build() {
            // Building this subclass rather than the base class makes sure the argument injection
            // and view wiring above take effect.
            WishSortFragment_ fragment_ = new WishSortFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isShowTitle(boolean isShowTitle) {
            args.putBoolean(IS_SHOW_TITLE_ARG, isShowTitle);
            return this;
        }

        public FragmentBuilder_ queryType(String queryType) {
            args.putString(QUERY_TYPE_ARG, queryType);
            return this;
        }

    }

}
