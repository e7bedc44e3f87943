/*
 * Subclass that carries out AddContactActivity's annotations: it copies intent extras into fields,
 * binds views and click handlers once a layout is set, and sends background and UI-thread methods
 * to executors. onCreate installs its own view-change notifier while init_ registers this activity
 * as a listener, runs the base onCreate, restores the previous notifier and then sets the layout.
 * Setting the layout fires onViewChanged, which assigns the views and only then calls setToolbar
 * and setViews. The nested IntentBuilder_ starts the screen and writes extras under the same keys
 * that injectExtras_ reads.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.picture.data.PicItem;
import cn.brilelix.partybuild.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddContactActivity_
        extends AddContactActivity
        implements HasViews, OnViewChangedListener
{

    public static final String PARTY_VISIT_ID_EXTRA = "partyVisitId";
    public static final String TYPE_EXTRA = "type";
    public static final String VISIT_OBJECT_NAME_EXTRA = "visitObjectName";
    public static final String VISIT_RECORD_ID_EXTRA = "visitRecordId";
    public static final String YEAR_EXTRA = "year";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current, so
        // onViewChangedNotifier_ has to be installed first and the previous one put back
        // afterwards. The layout is set only after the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_add_contact);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A view of the wrong type fails with ClassCastException where the
        // result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences and extras are set before super.onCreate, so base-class code already sees
        // them.
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies the listener. Setting a layout again therefore
        // rebinds all views and runs setViews again.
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

    public static AddContactActivity_.IntentBuilder_ intent(Context context) {
        return new AddContactActivity_.IntentBuilder_(context);
    }

    public static AddContactActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddContactActivity_.IntentBuilder_(fragment);
    }

    public static AddContactActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new AddContactActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout is assigned null. position and submit are looked up only
        // to attach their click handlers.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        photoRecy = ((RecyclerView) hasViews.internalFindViewById(R.id.photo_recy));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        question = ((TextView) hasViews.internalFindViewById(R.id.question));
        questionLy = ((View) hasViews.internalFindViewById(R.id.question_ly));
        questionDetail = ((EditText) hasViews.internalFindViewById(R.id.question_detail));
        toOther = ((EditText) hasViews.internalFindViewById(R.id.toOther));
        address = ((EditText) hasViews.internalFindViewById(R.id.address));
        hasFinish = ((RadioButton) hasViews.internalFindViewById(R.id.has_finish));
        View view_position = hasViews.internalFindViewById(R.id.position);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        // A listener is attached only to views that exist. Each one forwards to the matching
        // annotated method on this activity.
        if (name != null) {
            name.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.name();
                }
            });
        }
        if (time != null) {
            time.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.time();
                }
            });
        }
        if (question != null) {
            question.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.question();
                }
            });
        }
        if (view_position != null) {
            view_position.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.position();
                }
            });
        }
        if (view_submit != null) {
            view_submit.setOnClickListener(new android.view.View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AddContactActivity_.this.submit();
                }
            });
        }
        // Runs after every view is assigned, so setViews can use name, time and questionLy.
        setToolbar();
        setViews();
    }

    private void injectExtras_() {
        // Only keys present in the intent overwrite fields. A missing visitRecordId stays 0, which
        // means a new record.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(VISIT_OBJECT_NAME_EXTRA)) {
                visitObjectName = extras_.getString(VISIT_OBJECT_NAME_EXTRA);
            }
            if (extras_.containsKey(PARTY_VISIT_ID_EXTRA)) {
                partyVisitId = extras_.getLong(PARTY_VISIT_ID_EXTRA);
            }
            if (extras_.containsKey(VISIT_RECORD_ID_EXTRA)) {
                visitRecordId = extras_.getLong(VISIT_RECORD_ID_EXTRA);
            }
            if (extras_.containsKey(YEAR_EXTRA)) {
                year = extras_.getInt(YEAR_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Queued onto the main thread with no delay, so background methods such as loadDictData
        // can call it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddContactActivity_.super.loadError();
            }
        }, 0L);
    }

    @Override
    protected void parseDelMessages(final String servData, final PicItem picItem) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddContactActivity_.super.parseDelMessages(servData, picItem);
            }
        }, 0L);
    }

    @Override
    void parseDetails(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddContactActivity_.super.parseDetails(servData);
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddContactActivity_.super.parseMessages(servData);
            }
        }, 0L);
    }

    @Override
    void parseVisitRecord(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AddContactActivity_.super.parseVisitRecord(servData);
            }
        }, 0L);
    }

    @Override
    protected void addPicToServer() {

        // Any Throwable from the base method is handed to the default uncaught exception handler
        // instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_addPicToServer", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddContactActivity_.super.addPicToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void addFormToServer() {

        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_addFormToServer", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddContactActivity_.super.addFormToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void delFromServer(final PicItem picItem) {

        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_delFromServer", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddContactActivity_.super.delFromServer(picItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadDetailData() {

        // The task id matches the @Background id, so BackgroundExecutor.cancelAll can cancel a
        // pending detail load by that name.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("AddContactActivity_loadDetailData", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddContactActivity_.super.loadDetailData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadDictData() {

        // The empty id means this task cannot be cancelled by name, and repeated taps on
        // question() can queue several loads.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AddContactActivity_.super.loadDictData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<AddContactActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, which decides where startForResult sends the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AddContactActivity_.class);
        }

        /**
         * The fragment's activity serves as context, and the fragment is kept so the result is
         * delivered back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), AddContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), AddContactActivity_.class);
            fragmentSupport_ = fragment;
        }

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
         * Each setter stores its value under the same key that injectExtras_ reads back.
         */
        public AddContactActivity_.IntentBuilder_ visitObjectName(String visitObjectName) {
            return super.extra("visitObjectName", visitObjectName);
        }

        public AddContactActivity_.IntentBuilder_ partyVisitId(long partyVisitId) {
            return super.extra("partyVisitId", partyVisitId);
        }

        public AddContactActivity_.IntentBuilder_ visitRecordId(long visitRecordId) {
            return super.extra("visitRecordId", visitRecordId);
        }

        public AddContactActivity_.IntentBuilder_ year(int year) {
            return super.extra("year", year);
        }

        @Override
        public AddContactActivity_.IntentBuilder_ type(String type) {
            return super.extra("type", type);
        }

    }

}
