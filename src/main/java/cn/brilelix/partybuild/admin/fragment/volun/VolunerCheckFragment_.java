/*
 * Connects VolunerCheckFragment to its views, arguments and threads. onCreate registers this
 * subclass as a view-change listener and copies _url from the arguments. Once the view exists,
 * onViewChanged binds the list views and runs setUpViews and then setViews. Background methods are
 * wrapped as BackgroundExecutor tasks whose ids match those cancelled in onDestroy, and UI-thread
 * methods are posted through UiThreadExecutor; FragmentBuilder_ creates instances with the _url
 * argument set.
 */
package cn.brilelix.partybuild.admin.fragment.volun;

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

public final class VolunerCheckFragment_ extends VolunerCheckFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument key written by the builder and read by injectFragmentArguments_; its value equals
     * the field name.
     */
    public final static String URL_ARG = "_url";

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier while init_ runs, so the listener registration
        // lands on it, then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates the list layout when the superclass supplies no view, without attaching it
            // to the container.
            contentView_ = inflater.inflate(R.layout.xrecycleview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references so the fragment holds no views after its view is destroyed.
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
        // Fires onViewChanged only after the view exists, so the lookups find the inflated views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound before setUpViews and setViews run, since setViews reads
        // xrecycleview.
        xrecycleview = (XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview);
        buffer = (LinearLayout) hasViews.internalFindViewById(R.id.buffer);
        noData = (TextView) hasViews.internalFindViewById(R.id.noData);
        setUpViews();
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // _url is set only when the key is present, so without it the field stays null.
        if (args_ != null) {
            if (args_.containsKey(URL_ARG)) {
                _url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posts to the UI thread and posts again from there, so the superclass loadError runs two
        // queue turns later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        VolunerCheckFragment_.super.loadError();
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    protected void refreshView() {
        // Posted with no delay, so it runs after any parseMenus posted earlier from the same load.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VolunerCheckFragment_.super.refreshView();
            }
        }, 0L);
    }

    @Override
    void parseMenus(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VolunerCheckFragment_.super.parseMenus(servData);
            }
        }, 0L);
    }

    @Override
    void parseResult(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VolunerCheckFragment_.super.parseResult(servData);
            }
        }, 0L);
    }

    @Override
    protected void loadData() {
        // The task id "loadData" is the one onDestroy passes to cancelAll.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0l, "") {
            @Override
            public void execute() {
                try {
                    VolunerCheckFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable from the load is passed to the default uncaught exception
                    // handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void approveMobileVol(final long volId, final int isApprove) {
        // Uses the id "approveMobileVol" so onDestroy can cancel a pending approval; volId and
        // isApprove are final so the task can capture them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("approveMobileVol", 0l, "") {
            @Override
            public void execute() {
                try {
                    VolunerCheckFragment_.super.approveMobileVol(volId, isApprove);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }

            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, VolunerCheckFragment> {

        @Override
        public VolunerCheckFragment build() {
            // Creates the subclass so the wiring here applies, then attaches the collected
            // arguments.
            VolunerCheckFragment_ fragment_ = new VolunerCheckFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _url(String _url) {
            // Stores the value under URL_ARG, where injectFragmentArguments_ reads it during
            // onCreate.
            args.putString(URL_ARG, _url);
            return this;
        }
    }
}
