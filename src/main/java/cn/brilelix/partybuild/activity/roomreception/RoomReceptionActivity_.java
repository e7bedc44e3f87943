/*
 * Wires up RoomReceptionActivity at run time: it reads intent extras into the parent's fields,
 * binds the layout's views once the content view is set, and routes the annotated methods to their
 * threads. In onCreate, extras are injected and this object is registered as a view listener
 * before the parent's onCreate runs. Setting the layout then fires onViewChanged, which binds the
 * views and only then calls setToolbar and setUpViews. loadData runs on a background executor
 * under the id "loadData", while refreshView and loadError are posted to the UI thread.
 * IntentBuilder_ builds the launching intent with the same extra keys that injectExtras_ reads.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public final class RoomReceptionActivity_
extends RoomReceptionActivity
implements HasViews, OnViewChangedListener
{

    /**
     * These keys match the literals used by injectExtras_ and IntentBuilder_, so renaming one
     * means changing the others too.
     */
    public final static String TITLE_EXTRA = "_title";
    public final static String QUERY_TYPE_EXTRA = "_queryType";
    public final static String UNIT_ID_EXTRA = "_unitId";
    public final static String CK_USER_ID_EXTRA = "_ckUserId";
    public final static String DEPT_ID_EXTRA = "_deptId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current so that the registration in init_ lands on it;
        // the previous notifier is restored right after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after onCreate is what triggers onViewChanged and hence setUpViews;
        // the view fields stay unassigned until this call.
        setContentView(R.layout.activity_tab_layout);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so any way of setting the content
        // binds the views again.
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

    public static RoomReceptionActivity_.IntentBuilder_ intent(Context context) {
        return new RoomReceptionActivity_.IntentBuilder_(context);
    }

    public static RoomReceptionActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RoomReceptionActivity_.IntentBuilder_(fragment);
    }

    public static RoomReceptionActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RoomReceptionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is by id in the current content, so a view missing from the layout leaves
        // its field null.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        segmentation = hasViews.internalFindViewById(R.id.segmentation);
        rightImage = ((ImageView) hasViews.internalFindViewById(R.id.rightImage));
        // Toolbar setup runs before setUpViews, which uses the bound views such as tabLayout.
        this.setToolbar();
        this.setUpViews();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // With no extras the fields keep their defaults (null strings, zero ids). A key that is
        // absent leaves its field untouched, even after setIntent.
        if (extras_!= null) {
            if (extras_.containsKey("_title")) {
                _title = extras_.getString("_title");
            }
            if (extras_.containsKey("_queryType")) {
                _queryType = extras_.getString("_queryType");
            }
            if (extras_.containsKey("_unitId")) {
                _unitId = extras_.getLong("_unitId");
            }
            if (extras_.containsKey("_ckUserId")) {
                _ckUserId = extras_.getLong("_ckUserId");
            }
            if (extras_.containsKey("_deptId")) {
                _deptId = extras_.getLong("_deptId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new intent's values replace the old ones, key by key.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // The task is posted with no delay and an empty id, so the parent's loadError body runs on
        // the UI thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionActivity_.super.loadError();
            }
        }, 0);
    }

    @Override
    protected void refreshView() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionActivity_.super.refreshView();
            }
        }, 0);
    }

    @Override
    void loadData() {
        // The id "loadData" is what onDestroy cancels. A throwable from the parent's loadData is
        // handed to the default uncaught handler instead of being swallowed.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("loadData", 0, "") {
            @Override
            public void execute() {
                try {
                    RoomReceptionActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RoomReceptionActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RoomReceptionActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch target is chosen in order: support fragment, then framework fragment,
            // then an Activity context. Any other context gets a plain startActivity, so the
            // requestCode is not used and no result comes back. The support fragment path passes
            // no options bundle.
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
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public RoomReceptionActivity_.IntentBuilder_ _title(String _title) {
            return super.extra("_title", _title);
        }

        public RoomReceptionActivity_.IntentBuilder_ _queryType(String _queryType) {
            return super.extra("_queryType", _queryType);
        }

        public RoomReceptionActivity_.IntentBuilder_ _unitId(long _unitId) {
            return super.extra("_unitId", _unitId);
        }

        public RoomReceptionActivity_.IntentBuilder_ _ckUserId(long _ckUserId) {
            return super.extra("_ckUserId", _ckUserId);
        }

        public RoomReceptionActivity_.IntentBuilder_ _deptId(long _deptId) {
            return super.extra("_deptId", _deptId);
        }

    }

}
