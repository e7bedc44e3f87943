/*
 * Extends VisitContactFragment to bind its views and click handlers, read the year argument and
 * run loading and parsing on the proper threads. onCreate installs this instance's notifier and
 * injects year before the parent's onCreate runs. onViewCreated then triggers onViewChanged, which
 * looks up the four view fields, attaches the four button listeners and calls setViews. loadData
 * runs the parent's network call as a background task with id loadData, the same id the parent's
 * onDestroy cancels. parseMessages and loadError are posted back to the main thread.
 * FragmentBuilder_ supplies the year argument.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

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

public final class VisitContactFragment_
        extends VisitContactFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Key under which the builder stores year and injectFragmentArguments_ reads it back.
     */
    public final static String YEAR_ARG = "year";
    /**
     * Notifier owned by this instance. Its listener is registered in init_ and notified from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view kept between onCreateView and onDestroyView. While it is null,
     * internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so that registerOnViewChangedListener in
        // init_ attaches to it. The previous notifier is put back once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // year is injected before super.onCreate, so it is already set when the parent's setup
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it returns one. Otherwise fragment_visit_contact is inflated
        // without attaching, and the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_visit_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and the four bound views, which is why the parent's parseMessages checks
        // for null before use.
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
        // Runs after the parent's onViewCreated, once contentView_ holds the view that the lookups
        // in onViewChanged need.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VisitContactFragment_.FragmentBuilder_ builder() {
        return new VisitContactFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCircularStatisticsView = ((CircularStatisticsView) hasViews.internalFindViewById(R.id.circular_statistics));
        mCircularStatisticsView2 = ((CircularStatisticsView) hasViews.internalFindViewById(R.id.circular_statistics2));
        member = ((TextView) hasViews.internalFindViewById(R.id.member));
        finishRate = ((TextView) hasViews.internalFindViewById(R.id.finish_rate));
        // Clickable views are looked up only to attach listeners. A missing one gets no listener,
        // and no error is raised.
        View view_add_record = hasViews.internalFindViewById(R.id.add_record);
        View view_add_help_record = hasViews.internalFindViewById(R.id.add_help_record);
        View view_look_record = hasViews.internalFindViewById(R.id.look_record);
        View view_look_help_record = hasViews.internalFindViewById(R.id.look_help_record);
        if (view_add_record!= null) {
            view_add_record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addRecord();
                }

            });
        }
        if (view_add_help_record!= null) {
            view_add_help_record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    addHelpRecord();
                }

            });
        }
        if (view_look_record!= null) {
            view_look_record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    lookRecord();
                }

            });
        }
        if (view_look_help_record!= null) {
            view_look_help_record.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    lookHelpRecord();
                }

            });
        }
        // setViews runs last, after all fields are bound, because it writes to both charts and the
        // member label.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // Only a present key overwrites year. With a null Bundle or no key, year keeps its
            // earlier value, which is 0 on a new instance.
            if (args.containsKey(YEAR_ARG)) {
                year = args.getInt(YEAR_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // The parent's loadError is posted to the main thread, so the background loadData can call
        // it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitContactFragment_.super.loadError();
            }

        }
                , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // The parent's parsing runs on the main thread, where it sets text and chart values.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitContactFragment_.super.parseMessages(servData);
            }

        }
                , 0L);
    }

    @Override
    void loadData() {
        // The id loadData matches BackgroundExecutor.cancelAll in the parent's onDestroy, so a
        // pending or running load is cancelled when the fragment is destroyed.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("loadData", 0L, "") {


            @Override
            public void execute() {
                try {
                    VisitContactFragment_.super.loadData();
                } catch (Throwable e) {
                    // Anything thrown by the parent's network call is passed to the default
                    // uncaught-exception handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Puts year into the base builder's args Bundle, and build attaches that Bundle to a new
     * VisitContactFragment_. For example, builder().year(n).build() gives a fragment whose year
     * field is n after onCreate.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<VisitContactFragment_.FragmentBuilder_, VisitContactFragment>
    {


        @Override
        public VisitContactFragment build() {
            VisitContactFragment_ fragment_ = new VisitContactFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ year(int year) {
            args.putInt(VisitContactFragment_.YEAR_ARG, year);
            return this;
        }

    }

}
