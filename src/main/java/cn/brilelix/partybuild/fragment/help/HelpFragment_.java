/*
 * Subclass of HelpFragment that carries out what its annotations ask for. onCreate reads the year
 * argument and registers for view changes, and onCreateView inflates fragment_help. onViewCreated
 * binds the charts and text views, attaches the two record buttons and then calls setViews.
 * loadData is moved to a background executor, and parseMessages and loadError to the main thread,
 * so the server call stays off the UI thread while the view updates stay on it. A nested builder
 * creates instances with a year.
 */
package cn.brilelix.partybuild.fragment.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFragment_
        extends HelpFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Bundle key shared by the builder's year setter and injectFragmentArguments_.
     */
    public static final String YEAR_ARG = "year";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ registers on it, then restores
        // the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before the view is created and after it is destroyed, and onViewChanged checks the
        // buttons for null.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes precedence; fragment_help is inflated
        // without attaching only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every bound view so none outlives the view; parseMessages checks finishRate and
        // the second chart for null because a reply can arrive after this.
        contentView_ = null;
        mCircularStatisticsView = null;
        mCircularStatisticsView2 = null;
        member = null;
        finishRate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged for the new view after the parent's onViewCreated has run.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id in the current layout; an id absent from it leaves the
        // field null.
        mCircularStatisticsView = (CircularStatisticsView) hasViews.internalFindViewById(R.id.circular_statistics);
        mCircularStatisticsView2 = (CircularStatisticsView) hasViews.internalFindViewById(R.id.circular_statistics2);
        member = (TextView) hasViews.internalFindViewById(R.id.member);
        finishRate = (TextView) hasViews.internalFindViewById(R.id.finish_rate);
        View view_addRecord = hasViews.internalFindViewById(R.id.add_record);
        View view_lookRecord = hasViews.internalFindViewById(R.id.look_record);
        // Each button is wired only if the layout contains it, and clicks are routed to addRecord
        // or lookRecord.
        if (view_addRecord != null) {
            view_addRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment_.this.addRecord();
                }
            });
        }
        if (view_lookRecord != null) {
            view_lookRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment_.this.lookRecord();
                }
            });
        }
        // setViews runs last because it writes to both charts bound above.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            // Without a year key, year keeps its previous value, which is 0 for a new instance.
            if (args.containsKey(YEAR_ARG)) {
                year = args.getInt(YEAR_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posts the base loadError to the main thread, because loadData calls it from the
        // background.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HelpFragment_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // Posts parsing to the main thread, where it updates the views; servData is final so the
        // task can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HelpFragment_.super.parseMessages(servData);
            }
        }, 0L);
    }

    @Override
    void loadData() {
        // Runs the base loadData on a background thread under the id loadData, which lets
        // onDestroy cancel it; any throwable goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0L, "") {
            @Override
            public void execute() {
                try {
                    HelpFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, HelpFragment> {

        @Override
        public HelpFragment build() {
            // Always builds this subclass, so the wiring above applies to every instance;
            // builder().year(n).build() stores n under the year key for injectFragmentArguments_.
            HelpFragment_ fragment_ = new HelpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ year(int year) {
            args.putInt(YEAR_ARG, year);
            return this;
        }

    }

}
