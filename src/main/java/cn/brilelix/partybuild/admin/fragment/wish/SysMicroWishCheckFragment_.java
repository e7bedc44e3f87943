/*
 * Hosts an admin fragment's view setup, argument injection and threading around its base class.
 * onCreate sets up this fragment's own view-change notifier and reads the "_url" argument, and
 * onCreateView keeps the inflated view. onViewCreated then fires onViewChanged, which binds the
 * XRecyclerView, buffer and noData views before calling setUpViews. The load and approve calls are
 * sent to a background executor, and the parse, refresh and error callbacks are posted to the UI
 * thread before the superclass code runs. FragmentBuilder_ builds instances and puts the URL into
 * their arguments.
 */
package cn.brilelix.partybuild.admin.fragment.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SysMicroWishCheckFragment_
        extends SysMicroWishCheckFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key for the URL argument; the builder writes the same "_url" string as a literal, so
     * the two must stay equal.
     */
    public final static String URL_ARG = "_url";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ attaches this
        // fragment to it, then puts back the previous one once creation is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView or after onDestroyView, so view lookups outside that window
        // give null views.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass did not supply a view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.xrecycleview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every held view reference so that none outlives the destroyed view hierarchy.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must wait until here: onViewChanged looks the views up through contentView_,
        // which onCreateView has just set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        setUpViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // With no arguments or no "_url" key, _url keeps whatever value the superclass gave it.
        if (args != null) {
            if (args.containsKey(URL_ARG)) {
                _url = args.getString(URL_ARG);
            }
        }
    }

    protected void loadError() {
        // The error handler is posted to the UI thread twice over, so it runs after whatever is
        // already queued there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        SysMicroWishCheckFragment_.super.loadError();
                    }
                }, 0L);
            }
        }, 0L);
    }

    protected void refreshView() {
        // Refresh, parse and error callbacks may be called from the background load and are
        // re-posted to the UI thread with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SysMicroWishCheckFragment_.super.refreshView();
            }
        }, 0L);
    }

    void parseMessages(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SysMicroWishCheckFragment_.super.parseMessages(servData);
            }
        }, 0L);
    }

    void parseResult(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SysMicroWishCheckFragment_.super.parseResult(servData);
            }
        }, 0L);
    }

    protected void loadData() {
        // Runs the superclass load off the UI thread; any throwable goes to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0L, "") {
            public void execute() {
                try {
                    SysMicroWishCheckFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void approveMicroWish(final long wishId, final int isApprove) {
        // The approval request also runs on the background executor, with the wish id and flag
        // captured as final values.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("approveMicroWish", 0L, "") {
            public void execute() {
                try {
                    SysMicroWishCheckFragment_.super.approveMicroWish(wishId, isApprove);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SysMicroWishCheckFragment> {

        public SysMicroWishCheckFragment build() {
            // Always creates the subclass so that the argument injection and view binding above
            // take place.
            SysMicroWishCheckFragment_ fragment_ = new SysMicroWishCheckFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _url(String _url) {
            args.putString("_url", _url);
            return this;
        }

    }

}
