/*
 * Connects RecordContactActivity to the Android framework. It copies the year, flag and type
 * extras into inherited fields and binds the layout's views and click handlers once the content
 * view is set. loadData moves onto a background executor, while loadError, refreshView and
 * parseMessages run on the UI thread. onCreate installs this instance's notifier around init_, so
 * the listener registered there receives the notification that setContentView sends later.
 * IntentBuilder_ builds the launching Intent using the same extra keys that injectExtras_ reads.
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
import android.widget.EditText;
import android.widget.FrameLayout;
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

public final class RecordContactActivity_ extends RecordContactActivity implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by injectExtras_ and IntentBuilder_. Renaming a key on only one side
     * would make the activity silently ignore that value.
     */
    public final static String YEAR_EXTRA = "year";
    public final static String FLAG_EXTRA = "flag";
    public final static String TYPE_EXTRA = "type";
    /**
     * Per-instance notifier. It receives the registration made in init_ and fires from every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, because registerOnViewChangedListener adds this activity
        // to whichever notifier is current at that moment. Restoring the previous notifier
        // afterwards keeps other registrations out of this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after super.onCreate, so prefs and extras are already injected when
        // onViewChanged calls setToolbar and setUpViews.
        setContentView(R.layout.activity_record_contact);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * This runs before super.onCreate, so myPrefs and the extras are in place for anything the
     * parent's onCreate reaches.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the framework call. Replacing the content view in any form
     * therefore re-binds every view field and runs onViewChanged again.
     */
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

    public static RecordContactActivity_.IntentBuilder_ intent(Context context) {
        return new RecordContactActivity_.IntentBuilder_(context);
    }

    public static RecordContactActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RecordContactActivity_.IntentBuilder_(fragment);
    }

    public static RecordContactActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RecordContactActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * A view missing from the layout leaves its field null. The search and state click listeners
     * are attached only when their views exist. setToolbar and setUpViews run last, so they see
     * every bound field.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        state = ((TextView) hasViews.internalFindViewById(R.id.state));
        keyword = ((EditText) hasViews.internalFindViewById(R.id.keyword));
        contentRoot = ((FrameLayout) hasViews.internalFindViewById(R.id.content_root));
        View view_search = hasViews.internalFindViewById(R.id.search);
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RecordContactActivity_.this.search();
                }
            });
        }
        if (state != null) {
            state.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RecordContactActivity_.this.state();
                }
            });
        }
        setToolbar();
        setUpViews();
    }

    /**
     * A key that is absent leaves the field at its current value rather than resetting it, and a
     * null extras bundle changes nothing. For example, an Intent that carries only year updates
     * year and keeps the earlier flag and type.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(YEAR_EXTRA)) {
                year = extras_.getInt(YEAR_EXTRA);
            }
            if (extras_.containsKey(FLAG_EXTRA)) {
                flag = extras_.getString(FLAG_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    /**
     * Re-reading the extras here means a replacement Intent also updates year, flag and type.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // The call is wrapped in two nested zero-delay UI-thread tasks, so super.loadError always
        // ends up running on the UI thread, whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {


                    public void run() {
                        RecordContactActivity_.super.loadError();
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    protected void refreshView() {
        // Posts super.refreshView to the UI thread with no delay, so background code can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RecordContactActivity_.super.refreshView();
            }

        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // servData is final so the posted Runnable can capture it. Parsing then happens on the UI
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                RecordContactActivity_.super.parseMessages(servData);
            }

        }, 0L);
    }

    @Override
    protected void loadData() {
        // super.loadData runs as a background executor task. Any Throwable it raises is passed to
        // the default uncaught-exception handler instead of being lost inside the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    RecordContactActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder for the Intent that opens this activity. year, flag and type store extras
     * under the same keys injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<RecordContactActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RecordContactActivity_.class);
        }

        /**
         * The fragment's activity serves as the context. The fragment itself is kept so
         * startForResult can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RecordContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RecordContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The launcher is chosen in this order: support fragment, then platform fragment, then an
         * Activity context. Any other context starts the activity without a request code, so no
         * result comes back. The support fragment branch does not pass lastOptions.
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

        /**
         * Stored as an int, matching the getInt call in injectExtras_.
         */
        public RecordContactActivity_.IntentBuilder_ year(int year) {
            return super.extra(YEAR_EXTRA, year);
        }

        public RecordContactActivity_.IntentBuilder_ flag(String flag) {
            return super.extra(FLAG_EXTRA, flag);
        }

        @Override
        public RecordContactActivity_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
