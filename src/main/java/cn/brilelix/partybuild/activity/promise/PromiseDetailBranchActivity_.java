/*
 * Generated AndroidAnnotations subclass that wires up PromiseDetailBranchActivity at runtime. It
 * injects the id and type extras, binds views once the layout is set, then calls setToolbar and
 * setViews. It moves loadData onto BackgroundExecutor and posts parseMessages and loadError to the
 * UI thread. IntentBuilder_ builds the launching intent using the same extra keys that
 * injectExtras_ reads.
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
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PromiseDetailBranchActivity_
    extends PromiseDetailBranchActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_. A caller filling the intent by hand must
     * use these same names.
     */
    public final static String ID_EXTRA = "id";
    public final static String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's notifier is made current while init_ registers this as a listener, then
        // the previous one is restored. setContentView runs after super.onCreate, so extras and
        // the user are in place before onViewChanged calls setViews.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_promise_branch_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant triggers onViewChanged, which binds the fields and calls
        // setViews, so setting the content twice runs setViews twice.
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

    public static PromiseDetailBranchActivity_.IntentBuilder_ intent(Context context) {
        return new PromiseDetailBranchActivity_.IntentBuilder_(context);
    }

    public static PromiseDetailBranchActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PromiseDetailBranchActivity_.IntentBuilder_(fragment);
    }

    public static PromiseDetailBranchActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PromiseDetailBranchActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are bound before setToolbar and setViews because both use them.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        expandListView = ((ExpandableListView) hasViews.internalFindViewById(R.id.expandListView));
        setToolbar();
        setViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent so id and type follow it. No reload is started here.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Posted with no delay, so the parent's loadError runs on the main thread rather than the
        // background thread that called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PromiseDetailBranchActivity_.super.loadError();
            }


        }
        , 0);
    }

    @Override
    void parseMessages(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Hands the raw reply to the parent's parsing on the main thread, where it may
                // touch views.
                PromiseDetailBranchActivity_.super.parseMessages(servData);
            }


        }
        , 0);
    }

    @Override
    protected void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PromiseDetailBranchActivity_loadData", 0, "") {


            @Override
            public void execute() {
                try {
                    PromiseDetailBranchActivity_.super.loadData();
                } catch (Throwable e) {
                    // Any throwable from the load is passed to the default uncaught handler rather
                    // than being lost on the pool thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PromiseDetailBranchActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PromiseDetailBranchActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PromiseDetailBranchActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PromiseDetailBranchActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Starts through the support fragment if one was given, else the framework fragment, else
         * an Activity context. Any other context uses plain startActivity, which delivers no
         * result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        @Override
        public PromiseDetailBranchActivity_.IntentBuilder_ type(String type) {
            // type and id store extras under the keys that injectExtras_ reads back.
            return super.extra(TYPE_EXTRA, type);
        }

        public PromiseDetailBranchActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

    }

}
