/*
 * Extends SortListFragment to bind its views, read its arguments and move some calls onto the
 * proper thread. onCreate installs this instance's view notifier and reads isShowTitle, queryType
 * and url from the argument Bundle before the parent's onCreate runs. onCreateView keeps the root
 * view, and onViewCreated then fires onViewChanged, which looks up every view field and calls
 * setUpViews and setViews. loadData runs the parent's version as a background task, while
 * loadError, refreshView and parseMessages hand the parent's versions to the main thread.
 * FragmentBuilder_ writes the same three argument keys into the Bundle that the fragment later
 * reads.
 */
package cn.brilelix.partybuild.fragment.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class SortListFragment_
        extends SortListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * These are the Bundle keys that FragmentBuilder_ writes and injectFragmentArguments_ reads,
     * so both sides stay in step through these constants.
     */
    public final static String IS_SHOW_TITLE_ARG = "isShowTitle";
    public final static String QUERY_TYPE_ARG = "queryType";
    public final static String URL_ARG = "url";
    /**
     * Each instance has its own notifier. onViewCreated uses it to call onViewChanged on the
     * listener that init_ registered.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds the root returned from onCreateView. It is null before that call and after
     * onDestroyView, and internalFindViewById returns null during those times.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped to this one so that the registration in init_
        // lands here. The previous notifier is restored after super.onCreate, so components
        // created later are not tied to this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the parent's onCreate already sees
        // isShowTitle, queryType and url.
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
        // A view supplied by the parent takes precedence. fragment_sortlist is inflated only when
        // the parent returns null, and attachToRoot is false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_sortlist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped after the parent's teardown, so the old hierarchy is not
        // kept alive by the fragment instance. Main-thread tasks that run after this point see
        // these fields as null.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        other = null;
        score = null;
        organ = null;
        name = null;
        headPic = null;
        sortNum = null;
        sortImage = null;
        sortLabelRoot = null;
        sort_header = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the parent's onViewCreated has returned, because onViewChanged finds
        // views through contentView_, which is set by then.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SortListFragment_.FragmentBuilder_ builder() {
        return new SortListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the id is not in the inflated layout. Each cast assumes the
        // layout declares that view type.
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        other = ((TextView) hasViews.internalFindViewById(R.id.other));
        score = ((TextView) hasViews.internalFindViewById(R.id.score));
        organ = ((TextView) hasViews.internalFindViewById(R.id.organ));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        headPic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head_pic));
        sortNum = ((TextView) hasViews.internalFindViewById(R.id.sortNum));
        sortImage = ((ImageView) hasViews.internalFindViewById(R.id.sortImage));
        sortLabelRoot = ((RelativeLayout) hasViews.internalFindViewById(R.id.sort_label_root));
        sort_header = ((View) hasViews.internalFindViewById(R.id.sort_header));
        // setUpViews and then setViews run only after all twelve fields are assigned, so both can
        // use the bound views.
        setUpViews();
        setViews();
    }

    private void injectFragmentArguments_() {
        // Only keys that are present overwrite a field. A missing key or a null Bundle leaves that
        // field's earlier value in place.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(IS_SHOW_TITLE_ARG)) {
                isShowTitle = args.getBoolean(IS_SHOW_TITLE_ARG);
            }
            if (args.containsKey(QUERY_TYPE_ARG)) {
                queryType = args.getString(QUERY_TYPE_ARG);
            }
            if (args.containsKey(URL_ARG)) {
                url = args.getString(URL_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // The parent's loadError is reached through two nested main-thread posts, so it runs on
        // the main thread after tasks already queued ahead of it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SortListFragment_.super.loadError();
                    }

                }
                        , 0L);
            }
        }
                , 0L);
    }

    @Override
    protected void refreshView() {
        // The parent's refreshView is queued on the main thread, which lets the background
        // loadData task trigger it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SortListFragment_.super.refreshView();
            }

        }
                , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // servData is final so that the posted Runnable can capture it. The parent's parsing then
        // runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SortListFragment_.super.parseMessages(servData);
            }

        }
                , 0L);
    }

    @Override
    protected void loadData() {
        // The first argument is the task id that BackgroundExecutor can cancel by, and the 0L
        // means the task starts with no delay.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("SortFragment_loadData", 0L, "") {


            @Override
            public void execute() {
                try {
                    SortListFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any throwable from the parent's loadData goes to the default
                    // uncaught-exception handler, the same way a crash on a plain thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Collects arguments in the base builder's args Bundle and attaches them to a new
     * SortListFragment_ in build. Each setter returns this, so calls chain, for example
     * builder().queryType(t).url(u).build().
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<SortListFragment_.FragmentBuilder_, SortListFragment>
    {


        @Override
        public SortListFragment build() {
            SortListFragment_ fragment_ = new SortListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ isShowTitle(boolean isShowTitle) {
            // A false value is stored as well, so the key is present and injection overwrites the
            // field with false.
            args.putBoolean(SortListFragment_.IS_SHOW_TITLE_ARG, isShowTitle);
            return this;
        }

        public FragmentBuilder_ queryType(String queryType) {
            args.putString(SortListFragment_.QUERY_TYPE_ARG, queryType);
            return this;
        }

        public FragmentBuilder_ url(String url) {
            args.putString(SortListFragment_.URL_ARG, url);
            return this;
        }

    }

}
