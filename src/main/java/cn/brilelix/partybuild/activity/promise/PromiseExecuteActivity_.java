/*
 * Subclass that carries out the annotations of PromiseExecuteActivity: it reads the intent extras
 * into the fields, binds the views once the layout is set, and moves the @Background and @UiThread
 * methods onto the matching executors. onCreate installs its own notifier, registers itself and
 * injects the extras, then sets the layout. Setting the layout triggers onViewChanged, which finds
 * the views and calls setToolbar and setView. IntentBuilder_ builds launch intents using the same
 * extra keys that injectExtras_ reads.
 */
package cn.brilelix.partybuild.activity.promise;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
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

public final class PromiseExecuteActivity_ extends PromiseExecuteActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These key strings are shared by injectExtras_ and the IntentBuilder_ setters, so both sides
     * must keep them identical.
     */
    public static final String ID_EXTRA = "id";
    public static final String PROMISE_TITLE_EXTRA = "promiseTitle";
    public static final String TYPE_EXTRA = "type";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so the
        // registration in init_ goes only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate and before the layout exists, so setView
        // already sees id, type and promiseTitle.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored; the overridden setContentView then
        // fires onViewChanged.
        setContentView(R.layout.activity_promise_execute_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller chooses the view type, and a wrong type only fails where the
        // result is assigned.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Also creates the preferences helper held in myPrefs.
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listeners, so the views are bound again
        // whenever the content view is replaced.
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

    public static PromiseExecuteActivity_.IntentBuilder_ intent(Context context) {
        return new PromiseExecuteActivity_.IntentBuilder_(context);
    }

    public static PromiseExecuteActivity_.IntentBuilder_ intent(
            android.app.Fragment fragment) {
        return new PromiseExecuteActivity_.IntentBuilder_(fragment);
    }

    public static PromiseExecuteActivity_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment) {
        return new PromiseExecuteActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Order matters: all fields are bound before setToolbar and setView run, because setView
        // uses title and xrecycleview.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        barTitle = (TextView) hasViews.internalFindViewById(R.id.barTitle);
        rightText = (TextView) hasViews.internalFindViewById(R.id.rightText);
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        xrecycleview = (XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview);
        setToolbar();
        setView();
    }

    private void injectExtras_() {
        // Each field changes only when its key is present, so a missing extra keeps the current
        // value; for example, id stays 0 when it was never passed.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(PROMISE_TITLE_EXTRA)) {
                promiseTitle = extras_.getString(PROMISE_TITLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading the extras again lets a new intent update id, type and promiseTitle; this call
        // does not reload the list.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Posts the parent method to the main thread with no delay, so callers on a background
        // thread can use it; parseMessages and parseRes are wrapped the same way below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PromiseExecuteActivity_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String result) {
        // Called from loadData's background task; result is final so the runnable can still use it
        // after this call has returned.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PromiseExecuteActivity_.super.parseMessages(result);
            }
        }, 0L);
    }

    @Override
    void parseRes(final String result, final int position) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PromiseExecuteActivity_.super.parseRes(result, position);
            }
        }, 0L);
    }

    @Override
    protected void loadData() {
        // Runs the parent loadData on a background executor under the id
        // "PromiseExecuteActivity_loadData", the same id that onDestroy cancels.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PromiseExecuteActivity_loadData", 0L, "") {
            @Override
            public void execute() {
                try {
                    PromiseExecuteActivity_.super.loadData();
                } catch (Throwable e) {
                    // Any exception or error in the task goes to the default uncaught handler
                    // instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delFromSever(final int position) {
        // The delete task uses its own id, which onDestroy does not cancel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PromiseExecuteActivity_delFromSever", 0L, "") {
            @Override
            public void execute() {
                try {
                    PromiseExecuteActivity_.super.delFromSever(position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PromiseExecuteActivity_.IntentBuilder_> {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * if both are null, the builder was made from a Context.
         */
        private Fragment fragment_;

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PromiseExecuteActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), PromiseExecuteActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PromiseExecuteActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tried in order: support fragment, then framework fragment, then an Activity context;
            // any other Context can only start the activity, so requestCode is dropped and no
            // result comes back.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the same context that was used to build the intent.
            return new PostActivityStarter(context);
        }

        public PromiseExecuteActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        /**
         * Overrides the inherited type(String), so calling it stores the "type" extra that
         * injectExtras_ reads.
         */
        @Override
        public PromiseExecuteActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

        public PromiseExecuteActivity_.IntentBuilder_ promiseTitle(String promiseTitle) {
            return super.extra("promiseTitle", promiseTitle);
        }
    }
}
