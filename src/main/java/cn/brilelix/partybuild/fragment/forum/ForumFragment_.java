/*
 * Subclass of ForumFragment that carries out what its annotations ask for. It reads the isHide and
 * isHideBar arguments in onCreate and inflates fragment_forum. Once the view exists, it binds the
 * views and the add click. It sends loadData to a background executor and the UI-facing methods to
 * the main thread. The lifecycle runs onCreate, then onCreateView, then onViewCreated, which
 * triggers onViewChanged and finally setUpViews, so the arguments and views are in place before
 * setUpViews reads them. A nested builder creates instances with their arguments.
 */
package cn.brilelix.partybuild.fragment.forum;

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

public final class ForumFragment_
        extends ForumFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys; the builder writes and injectFragmentArguments_ reads these same names.
     */
    public static final String IS_HIDE_ARG = "isHide";
    public static final String IS_HIDE_BAR_ARG = "isHideBar";
    /**
     * Per-instance notifier: onViewChanged is registered on it during onCreate and fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current only while init_ registers on it, then restores
        // the previous one so other instances are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, and onViewChanged checks the
        // add view for null.
        return (T) (contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent's onCreateView takes precedence; fragment_forum is inflated
        // without attaching only when the parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_forum, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference, including the inherited list views, so none outlives the
        // destroyed view; onViewChanged binds them again for a new view.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        bar = null;
        toolbar = null;
        title = null;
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
        xrecycleview = (XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview);
        buffer = (LinearLayout) hasViews.internalFindViewById(R.id.buffer);
        noData = (TextView) hasViews.internalFindViewById(R.id.noData);
        bar = hasViews.internalFindViewById(R.id.bar);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        View view_add = hasViews.internalFindViewById(R.id.add);
        if (view_add != null) {
            // Clicks on the add view are routed to add().
            view_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ForumFragment_.this.add();
                }
            });
        }
        // setUpViews runs only after every view above is bound, because it writes to title,
        // toolbar and bar.
        setUpViews();
    }

    private void injectFragmentArguments_() {
        // A missing key leaves its field at false for a new instance, and a null bundle leaves
        // both fields unchanged.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(IS_HIDE_ARG)) {
                isHide = args.getBoolean(IS_HIDE_ARG);
            }
            if (args.containsKey(IS_HIDE_BAR_ARG)) {
                isHideBar = args.getBoolean(IS_HIDE_BAR_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Runs the base loadError on the main thread, because loadData calls it from the
        // background; the call passes through two queued tasks before it executes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        ForumFragment_.super.loadError();
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    protected void refreshView() {
        // This and parseMessages both post with no delay, so the main thread runs them in the
        // order loadData calls them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForumFragment_.super.refreshView();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ForumFragment_.super.parseMessages(servData);
            }
        }, 0L);
    }

    @Override
    protected void loadData() {
        // Runs the base loadData on a background thread under the id loadData, which lets
        // onDestroy cancel it; any throwable goes to the default uncaught-exception handler
        // instead of being lost in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0L, "") {
            @Override
            public void execute() {
                try {
                    ForumFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ForumFragment> {

        @Override
        public ForumFragment build() {
            // Always builds this subclass, so the wiring above applies to every instance; args
            // holds whatever the setters below wrote.
            ForumFragment_ fragment_ = new ForumFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isHide(boolean isHide) {
            // For example, builder().isHide(true).build() gives a fragment whose toolbar
            // setUpViews hides.
            args.putBoolean(IS_HIDE_ARG, isHide);
            return this;
        }

        public FragmentBuilder_ isHideBar(boolean isHideBar) {
            args.putBoolean(IS_HIDE_BAR_ARG, isHideBar);
            return this;
        }

    }

}
