/*
 * Wraps HomeFragment222 so its view fields are looked up and its work methods run on the right
 * thread, using the AndroidAnnotations runtime. During onCreate the fragment registers itself as a
 * listener on its own notifier. When onViewCreated fires, that notifier calls onViewChanged, which
 * binds the four view fields from the content view and then calls setUpViews followed by setViews.
 * loadData runs on a background executor, while loadError, refreshView and parseMessages are
 * posted to the UI thread, so loadData can call them from a worker thread. onDestroyView drops
 * every bound view reference.
 */
package cn.brilelix.partybuild.fragment.myhome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class HomeFragment222_
    extends HomeFragment222
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this fragment as a listener during onCreate and is fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView, which internalFindViewById searches; it is null before
     * creation and again after onDestroyView.
     */
    private View contentView_;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the superclass is kept; the layout is inflated only when super
        // returns null, and it is not attached to the container here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home222, container, false);
        }
        return contentView_;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is nothing to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after super so the content view is already set when listeners, this fragment
        // among them, look up their views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate, so the registration
        // in init_ lands on this fragment's notifier; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing the view fields lets the destroyed view hierarchy be released even when the
        // fragment instance itself is kept.
        xrecycleview = null;
        buffer = null;
        noData = null;
        blankBg = null;
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        blankBg = ((FrameLayout) hasViews.internalFindViewById(R.id.blankBg));
        // setUpViews runs only after all four fields are assigned, and setViews runs after it.
        setUpViews();
        setViews();
    }

    /**
     * Runs {@link #loadError()} on the UI thread.
     * 
     */
    @Override
    protected void loadError() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                // The outer runnable is itself run through UiThreadExecutor and then posts this
                // inner one, so the superclass loadError runs on the UI thread after two queued
                // steps.
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        HomeFragment222_.super.loadError();
                    }

                }
                , 0);
            }

        }
;
        UiThreadExecutor.runTask("", runnable, 0L);
    }

    /**
     * Runs {@link #refreshView()} on the UI thread.
     * 
     */
    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                HomeFragment222_.super.refreshView();
            }

        }
, 0);
    }

    /**
     * Runs {@link #parseMessages(String)} on the UI thread.
     * 
     */
    @Override
    void parseMessages(final String servData) {
        // The task is tagged "parseMessages" in the executor; servData is final so the runnable
        // can capture it.
        UiThreadExecutor.runTask("parseMessages", new Runnable() {


            @Override
            public void run() {
                HomeFragment222_.super.parseMessages(servData);
            }

        }
, 0);
    }

    /**
     * Runs {@link #loadData()} on a background thread.
     * 
     */
    @Override
    protected void loadData() {
        Runnable runnable = new Runnable() {


            @Override
            public void run() {
                try {
                    HomeFragment222_.super.loadData();
                } catch (Throwable e) {
                    // Any throwable from the work is handed to the process-wide default handler
                    // rather than ending silently inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
;
        // The runnable is wrapped in a task named "loadData" with zero delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0, "") {


            @Override
            public void execute() {
                runnable.run();
            }

        }
);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HomeFragment222>
    {


        @Override
        public HomeFragment222 build() {
            // Arguments collected by the builder are attached before return, so the built instance
            // is always this subclass and not plain HomeFragment222.
            HomeFragment222_ fragment_ = new HomeFragment222_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
