/*
 * Subclass that the system starts for this screen: it injects intent extras, binds views and moves
 * the annotated methods onto their threads. onCreate installs its own view-change notifier while
 * init_ and super.onCreate run, so the listener registration made in init_ lands on this
 * instance's notifier. setContentView then fires onViewChanged, which finds the views and calls
 * setToolbar and setUpViews. loadData and delFromSever are queued on BackgroundExecutor, and
 * parseMessages, parseRes, refreshView and loadError are posted to the main thread through
 * UiThreadExecutor. IntentBuilder_ writes the three extras under the same keys that injectExtras_
 * reads.
 */
package cn.brilelix.partybuild.activity.visitcontact;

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

public final class VisitRecordsActivity_
    extends VisitRecordsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and the builder setters, so both sides must keep using
     * these constants.
     */
    public final static String VISIT_OBJECT_NAME_EXTRA = "visitObjectName";
    public final static String TYPE_EXTRA = "type";
    public final static String PARTY_VISIT_ID_EXTRA = "partyVisitId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved here and restored after super.onCreate, so registrations
        // made during this window go only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after init_ has injected the extras, so setUpViews, reached through
        // onViewChanged, already sees type and visitObjectName.
        setContentView(R.layout.activity_xrecycleview);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        // Registers this activity so that each setContentView override below calls onViewChanged.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every view field is assigned before setToolbar and setUpViews run, so both calls can use
        // them.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        setToolbar();
        setUpViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Missing extras keep field defaults: null strings and partyVisitId 0, so a missing type
        // gives the assistance title and sends a null "type" in queries.
        if (extras_!= null) {
            if (extras_.containsKey(VISIT_OBJECT_NAME_EXTRA)) {
                visitObjectName = extras_.getString(VISIT_OBJECT_NAME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(PARTY_VISIT_ID_EXTRA)) {
                partyVisitId = extras_.getLong(PARTY_VISIT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent; views and the loaded list are not refreshed
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Two nested posts: super.loadError runs on the main thread only after the outer task has
        // itself run, so it also works when called from the background threads in loadData and
        // delFromSever.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        VisitRecordsActivity_.super.loadError();
                    }
                }, 0);
            }
        }, 0L);
    }

    @Override
    protected void refreshView() {
        // Posted to the main thread so loadData can call it from its background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitRecordsActivity_.super.refreshView();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String str) {
        // Posting here means the refreshView that loadData calls next is queued behind this parse,
        // so the list is filled before it is redrawn.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitRecordsActivity_.super.parseMessages(str);
            }
        }, 0L);
    }

    @Override
    void parseRes(final String str) {
        // Runs the delete result handling, including its toast and reload, on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VisitRecordsActivity_.super.parseRes(str);
            }
        }, 0L);
    }

    @Override
    protected void loadData() {
        // Any Throwable from the network call or parsing is passed to the default
        // uncaught-exception handler rather than being lost on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VisitRecordsActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void delFromSever(final long id) {
        // Same background hand-off as loadData, with the record id captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VisitRecordsActivity_.super.delFromSever(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder for intents that open this activity, from a context, a platform fragment or a
     * support fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VisitRecordsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VisitRecordsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VisitRecordsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment is preferred, then a platform fragment, then an Activity context; a
         * plain non-Activity context falls back to startActivity, so requestCode is then ignored
         * and no result comes back.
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

        public IntentBuilder_ visitObjectName(String visitObjectName) {
            return super.extra(VISIT_OBJECT_NAME_EXTRA, visitObjectName);
        }

        @Override
        public IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        /**
         * Stored as a long, matching the getLong call in injectExtras_.
         */
        public IntentBuilder_ partyVisitId(long partyVisitId) {
            return super.extra(PARTY_VISIT_ID_EXTRA, partyVisitId);
        }

    }

}
