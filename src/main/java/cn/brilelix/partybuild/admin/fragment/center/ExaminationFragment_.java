/*
 * Extends ExaminationFragment to supply its view lookup, its argument injection and its thread
 * dispatch. onCreate registers the fragment with a private notifier and reads the isShowTitle
 * argument before the base onCreate runs. onCreateView keeps or inflates the layout, and
 * onViewCreated then fires the notifier, which calls onViewChanged to bind the view fields, attach
 * the click handlers and finally call setViews. The statistics loaders are overridden so that the
 * base method runs on a background task, and the parse and error methods so that the base method
 * runs on the UI thread. FragmentBuilder_ creates instances with the title flag stored in their
 * arguments.
 */
package cn.brilelix.partybuild.admin.fragment.center;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.view.MyRatingBar;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationFragment_
    extends ExaminationFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key for the title flag. The builder writes the same literal key, so the two must be
     * changed together.
     */
    public final static String IS_SHOW_TITLE_ARG = "isShowTitle";
    private View contentView_;
    /**
     * Notifier owned by this instance. onCreate makes it the current static notifier only while
     * init_ registers this fragment as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to wrap init_, because registerOnViewChangedListener adds to whichever
        // notifier is current. The previous notifier is put back afterwards so that registrations
        // made by other objects are not redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the base class already sees isShowTitle
        // during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null both before onCreateView has run and after onDestroyView, because the lookup
     * depends entirely on contentView_.
     */
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class takes precedence, and the layout is inflated only when
        // the base returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.fragment_examination, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing contentView_ and every bound view field stops the fragment from holding a
        // destroyed view hierarchy, and it makes internalFindViewById return null until the view
        // is created again.
        contentView_ = null;
        title = null;
        name = null;
        label = null;
        toolbar = null;
        branch = null;
        ratingBar = null;
        score = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view is now in place, so firing the notifier here runs onViewChanged against
        // contentView_ after the base onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExaminationFragment_.FragmentBuilder_ builder() {
        return new ExaminationFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A field becomes null when its id is missing from the layout, because
        // internalFindViewById passes findViewById's result straight through.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        label = ((TextView) hasViews.internalFindViewById(R.id.label));
        toolbar = ((LinearLayout) hasViews.internalFindViewById(R.id.toolbar));
        branch = ((TextView) hasViews.internalFindViewById(R.id.branch));
        ratingBar = ((MyRatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        // These seven views are used only as click targets, so they are held in locals and never
        // stored in fields.
        View view_reward = hasViews.internalFindViewById(R.id.reward);
        View view_recognize = hasViews.internalFindViewById(R.id.recognize);
        View view_team = hasViews.internalFindViewById(R.id.team);
        View view_education = hasViews.internalFindViewById(R.id.education);
        View view_fee = hasViews.internalFindViewById(R.id.fee);
        View view_life = hasViews.internalFindViewById(R.id.life);
        View view_serve = hasViews.internalFindViewById(R.id.serve);
        // Each click target is optional: a view missing from the layout is skipped instead of
        // causing a NullPointerException. Every one of the seven handlers passes the clicked view
        // to reward.
        if (view_reward!= null) {
            view_reward.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_recognize!= null) {
            view_recognize.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_team!= null) {
            view_team.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_education!= null) {
            view_education.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_fee!= null) {
            view_fee.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_life!= null) {
            view_life.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        if (view_serve!= null) {
            view_serve.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ExaminationFragment_.this.reward(view);
                }

            }
            );
        }
        // Called last, so setViews sees all the bound fields and the click handlers that are
        // already attached.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The flag is overwritten only when the key is present, and otherwise it keeps the
            // value it was initialised with. A null arguments bundle is skipped in the same way.
            if (args_.containsKey(IS_SHOW_TITLE_ARG)) {
                isShowTitle = args_.getBoolean(IS_SHOW_TITLE_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posted to the main thread with no delay. The caller returns at once, and the base
        // loadError runs later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.loadError();
            }

        }
        , 0);
    }

    @Override
    void parseStatisScore(final String servData, final int scope) {
        // The parameters are final so that the Runnable can capture them. The base parse then runs
        // on the UI thread with the same data and scope.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.parseStatisScore(servData, scope);
            }

        }
        , 0);
    }

    @Override
    void parseStatis(final String servData, final int scope) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.parseStatis(servData, scope);
            }

        }
        , 0);
    }

    @Override
    void getRewardStatis() {
        // Queued on the background executor under the id "reward" with no delay, so the base
        // network call never runs on the calling thread and the call returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("reward", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getRewardStatis();
                } catch (Throwable e) {
                    // Any failure in the background call is handed to the default
                    // uncaught-exception handler instead of being dropped silently by the
                    // executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getRecognizeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("recognize", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getRecognizeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getTeamStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("team", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getTeamStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getEducationStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("education", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getEducationStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getFeeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("fee", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getFeeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getLifeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("life", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getLifeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getServeStatis() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("serve", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getServeStatis();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getStatis(final int scope) {
        // The scope value is captured and passed unchanged to the base getStatis on a background
        // task with the id "getStatis".
        BackgroundExecutor.execute(new BackgroundExecutor.Task("getStatis", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.getStatis(scope);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builder whose args bundle collects options. Calling build then attaches that bundle to a new
     * instance.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ExaminationFragment_.FragmentBuilder_, ExaminationFragment>
    {


        @Override
        public ExaminationFragment build() {
            ExaminationFragment_ fragment_ = new ExaminationFragment_();
            // The arguments are set before the fragment is attached, so injectFragmentArguments_
            // can read them in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public ExaminationFragment_.FragmentBuilder_ isShowTitle(boolean isShowTitle) {
            // The option is stored under the same key that injectFragmentArguments_ reads, and the
            // method returns this so that calls can be chained.
            args.putBoolean("isShowTitle", isShowTitle);
            return this;
        }

    }

}
