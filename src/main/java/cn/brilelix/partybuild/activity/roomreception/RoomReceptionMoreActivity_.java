/*
 * Subclass of RoomReceptionMoreActivity that reads the title and url extras, binds views by id,
 * attaches click handlers and reroutes the marked methods onto the right threads. onCreate swaps
 * in its own notifier so init_ registers this activity as the view listener; setContentView then
 * fires onViewChanged, which binds the fields and only afterwards calls setToolbar and setUpViews.
 * parseMessages, parseRes, refreshView and loadError are posted to the UI thread, while loadData
 * and delFromSever run as tagged background tasks. IntentBuilder_ builds the launching intent and
 * starts it from an activity, a fragment or a plain context.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * @intro:接待登记-更多
 */
public final class RoomReceptionMoreActivity_
        extends RoomReceptionMoreActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Extra keys; they match the strings that the builder's title and url methods write.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String URL_EXTRA = "url";
    /**
     * setContentView fires this notifier, and onViewChanged runs through it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with this notifier, and the previous notifier is restored once
        // super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so views are bound and setUpViews runs after
        // init_ has injected the extras.
        setContentView(R.layout.activity_room_reception_more);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; asking for the wrong view type fails with a ClassCastException at the
        // caller.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is set before super.onCreate runs.
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Runs after each setContentView; an id missing from the layout leaves its field null, and the
     * null checks skip the listeners for date views that are absent.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        barTitle = (TextView) hasViews.internalFindViewById(R.id.barTitle);
        rightText = (TextView) hasViews.internalFindViewById(R.id.rightText);
        xrecycleview = (XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview);
        buffer = (LinearLayout) hasViews.internalFindViewById(R.id.buffer);
        noData = (TextView) hasViews.internalFindViewById(R.id.noData);
        startTime = (TextView) hasViews.internalFindViewById(R.id.stime);
        endTime = (TextView) hasViews.internalFindViewById(R.id.etime);
        // A click on the stime view is routed to stime().
        if (startTime != null) {
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoomReceptionMoreActivity_.this.stime(view);
                }
            });
        }
        if (endTime != null) {
            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoomReceptionMoreActivity_.this.etime(view);
                }
            });
        }
        // Called only after every field above is bound.
        setToolbar();
        setUpViews();
    }

    /**
     * Only keys that are present overwrite the fields, so a missing extra leaves title or url as
     * it was.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent also replaces title and url.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // The background load and delete paths call this method, so the base method is posted to
        // the main thread instead of running directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        RoomReceptionMoreActivity_.super.loadError();
                    }
                }, 0L);
            }
        }, 0L);

    }

    @Override
    protected void refreshView() {
        // The background load reaches refreshView through parseMessages, so the base method is
        // always posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoomReceptionMoreActivity_.super.refreshView();
            }
        }, 0L);

    }

    @Override
    void parseMessages(final String servData) {
        // The response string is final so the posted runnable can capture it; the base parsing
        // then runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoomReceptionMoreActivity_.super.parseMessages(servData);
            }
        }, 0L);

    }

    @Override
    void parseRes(final String servData) {
        // Same posting as parseMessages, for the result of a delete.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RoomReceptionMoreActivity_.super.parseRes(servData);
            }
        }, 0L);

    }

    @Override
    protected void loadData() {
        // The task id "loadData" is the one onDestroy cancels, and a delay of 0 queues the task at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0L, "") {
            @Override
            public void execute() {
                try {
                    RoomReceptionMoreActivity_.super.loadData();
                } catch (Throwable e) {
                    // Any throwable is passed to the default uncaught-exception handler instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delFromSever(final long id, final long representId) {
        // The id "delFromSever" is the one onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delFromSever", 0L, "") {
            @Override
            public void execute() {
                try {
                    RoomReceptionMoreActivity_.super.delFromSever(id, representId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * At most one of these is set, depending on which constructor was used.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RoomReceptionMoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionMoreActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionMoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then the context; only
            // an Activity context can get a result back, and any other context does a plain start
            // that ignores requestCode.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Written under the same keys that injectExtras_ reads.
         */
        public IntentBuilder_ title(String title) {
            return super.extra("title", title);
        }

        public IntentBuilder_ url(String url) {
            return super.extra("url", url);
        }

    }

}
