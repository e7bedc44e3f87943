/*
 * Subclass that does the view binding, argument injection and thread dispatch behind
 * SysMicroWishAllFragment's annotations. onCreate registers the fragment with a notifier and
 * copies the bundle arguments into _url and flag. onViewCreated then triggers onViewChanged, which
 * looks up the views, attaches the click handlers and finally calls setUpViews. loadData is
 * wrapped in a background task named "loadData", the id that onDestroy cancels, while
 * parseMessages, refreshView and loadError are posted to the main thread. FragmentBuilder_ builds
 * an instance of this subclass with its arguments.
 */
package cn.brilelix.partybuild.admin.fragment.wish;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class SysMicroWishAllFragment_ extends SysMicroWishAllFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String URL_ARG = "_url";
    public final static String FLAG_ARG = "flag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier is swapped in while init_ runs so that
        // registerOnViewChangedListener attaches to it. The previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times find
        // nothing.
        return ((contentView_ == null) ? null :(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the parent class returned no view;
            // attachToRoot is false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_sys_micro_wish_all, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops every bound view, including the list views inherited from the base class, so the
        // destroyed hierarchy is not kept alive by the fragment.
        xrecycleview = null;
        buffer = null;
        noData = null;
        name = null;
        type = null;
        blank = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate, so _url and flag are already set for any
        // lifecycle code that follows.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout binds as null, and its click handler is then skipped.
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        name = ((EditText) hasViews.internalFindViewById(R.id.name));
        type = ((TextView) hasViews.internalFindViewById(R.id.type));
        blank = hasViews.internalFindViewById(R.id.blank);
        View view_search = hasViews.internalFindViewById(R.id.search);
        if (type!= null) {
            type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysMicroWishAllFragment_.this.type(view);
                }

            }
            );
        }
        if (view_search!= null) {
            view_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SysMicroWishAllFragment_.this.search(view);
                }

            }
            );
        }
        // setUpViews runs only after every field is bound, because initState writes to type.
        setUpViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // The containsKey checks leave a field at its default when its argument was never set.
            if (args_.containsKey(URL_ARG)) {
                _url = args_.getString(URL_ARG);
            }
            if (args_.containsKey(FLAG_ARG)) {
                flag = args_.getString(FLAG_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // The inner post makes the base loadError wait one extra pass through the main queue,
        // behind anything queued when the outer task ran.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SysMicroWishAllFragment_.super.loadError();
                    }

                }
                , 0);
            }

        }
        , 0);
    }

    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SysMicroWishAllFragment_.super.refreshView();
            }

        }
        , 0);
    }

    @Override
    void parseMessages(final String result) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The caller returns before parsing happens. Because loadData posts this before
                // refreshView, the list is filled first.
                SysMicroWishAllFragment_.super.parseMessages(result);
            }

        }
        , 0);
    }

    @Override
    protected void loadData() {
        // The task id "loadData" is the one cancelled in onDestroy; delay 0 and serial "" run it
        // at once with no serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0, "") {


            @Override
            public void execute() {
                try {
                    SysMicroWishAllFragment_.super.loadData();
                } catch (Throwable e) {
                    // Any exception from the load is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SysMicroWishAllFragment> {


        @Override
        public SysMicroWishAllFragment build() {
            // Builds the subclass, so the injection and binding above apply, using the arguments
            // collected by the setters below.
            SysMicroWishAllFragment_ fragment_ = new SysMicroWishAllFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _url(String _url) {
            // This key is the same one injectFragmentArguments_ reads back into _url.
            args.putString(URL_ARG, _url);
            return this;
        }

        public FragmentBuilder_ flag(String flag) {
            args.putString(FLAG_ARG, flag);
            return this;
        }

    }

}
