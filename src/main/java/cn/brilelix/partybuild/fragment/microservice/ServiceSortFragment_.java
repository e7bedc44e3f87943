/*
 * Subclass that supplies ServiceSortFragment's argument injection, view lookup and thread
 * hand-offs. onCreate swaps in its own notifier, registers itself and copies the Bundle arguments
 * into the fields. onCreateView keeps the root view, and onViewCreated triggers onViewChanged,
 * which looks up every view before calling setUpViews and setViews. loadData is overridden to run
 * the parent's body on BackgroundExecutor, and parseMessages, refreshView and loadError are posted
 * to the main thread. FragmentBuilder_ creates instances whose arguments Bundle uses the same keys
 * that injectFragmentArguments_ reads back.
 */
package cn.brilelix.partybuild.fragment.microservice;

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

public final class ServiceSortFragment_
    extends ServiceSortFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are the only link between FragmentBuilder_ and injectFragmentArguments_, so
     * renaming one side breaks argument passing.
     */
    public final static String IS_SHOW_TITLE_ARG = "isShowTitle";
    public final static String QUERY_TYPE_ARG = "queryType";
    public final static String SHOW_TYPE_ARG = "showType";
    public final static String URL_ARG = "url";
    /**
     * Root view used for lookups; null before onCreateView and after onDestroyView, when
     * internalFindViewById returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ServiceSortFragment_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only for the duration of init_, so the registration in init_
        // attaches this fragment to its own notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; a wrong view type for an id fails only where the result is
        // assigned in onViewChanged.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fallback inflation runs only when the parent returns no view.
            contentView_ = inflater.inflate(R.layout.fragment_sortlist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference lets the destroyed hierarchy be freed; onViewChanged
        // assigns them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        other = null;
        score = null;
        organ = null;
        name = null;
        head_pic = null;
        sortNum = null;
        sortImage = null;
        sortHeader = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the parent sees the fields still unset while
        // the listener fills them in.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The view fields must be assigned before setViews runs, since setViews adds the divider
        // to xrecycleview.
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        other = ((TextView) hasViews.internalFindViewById(R.id.other));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        organ = ((TextView) hasViews.internalFindViewById(R.id.organ));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        head_pic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head_pic));
        sortNum = ((TextView) hasViews.internalFindViewById(R.id.sortNum));
        sortImage = ((ImageView) hasViews.internalFindViewById(R.id.sortImage));
        sortHeader = ((View) hasViews.internalFindViewById(R.id.sort_header));
        setUpViews();
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing Bundle or key leaves the field at its default: false for isShowTitle, null for
        // the strings.
        if (args_!= null) {
            if (args_.containsKey(IS_SHOW_TITLE_ARG)) {
                isShowTitle = args_.getBoolean(IS_SHOW_TITLE_ARG);
            }
            if (args_.containsKey(QUERY_TYPE_ARG)) {
                queryType = args_.getString(QUERY_TYPE_ARG);
            }
            if (args_.containsKey(SHOW_TYPE_ARG)) {
                showType = args_.getString(SHOW_TYPE_ARG);
            }
            if (args_.containsKey(URL_ARG)) {
                url = args_.getString(URL_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posts the parent's loadError to the main thread, so the background loadData can call it
        // directly. The inner post adds a second hop, but the result still runs on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        ServiceSortFragment_.super.loadError();
                    }

                }, 0L);
            }

        }
        , 0L);
    }

    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Lets the parent refresh its list from any thread, including from parseMessages.
                ServiceSortFragment_.super.refreshView();
            }

        }
        , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // Parsing and the list mutation run on the main thread, after loadData has returned on the
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ServiceSortFragment_.super.parseMessages(servData);
            }

        }
        , 0L);
    }

    @Override
    protected void loadData() {
        // The task id matches the cancelAll in onDestroy; a zero delay starts the task as soon as
        // the executor takes it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("ServiceSortFragment_loadData", 0L, "") {


            @Override
            public void execute() {
                try {
                    ServiceSortFragment_.super.loadData();
                } catch (Throwable e) {
                    // Exceptions go to the default uncaught handler instead of being silently
                    // dropped on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        )
        ;
    }

    /**
     * Typical use: builder().url(address).showType(suffix).build(), then add the fragment to a
     * container.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ServiceSortFragment>
    {


        @Override
        public ServiceSortFragment build() {
            ServiceSortFragment_ fragment_ = new ServiceSortFragment_();
            // The Bundle set here is what injectFragmentArguments_ reads during onCreate.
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

        public FragmentBuilder_ showType(String showType) {
            args.putString(SHOW_TYPE_ARG, showType);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(URL_ARG, url);
            return this;
        }

    }

}
