/*
 * Extends the room-reception add screen with its setup wiring. onCreate installs a private
 * view-change notifier and runs init_, which creates the preferences object, registers this
 * activity as a view listener and copies intent extras into fields; it then calls the parent
 * onCreate and sets the layout. Setting any content view fires onViewChanged, which binds the
 * toolbar, text fields and photo list, attaches click handlers, then calls setToolbar and
 * setViews. Result handlers are moved onto the main thread, while the three server calls run on a
 * background executor, and the static intent methods return a builder that writes the extra keys
 * injectExtras_ reads.
 */
package cn.brilelix.partybuild.activity.roomreception;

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

public final class RoomReceptionAddActivity_ extends RoomReceptionAddActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys for the launch extras; the builder setters and injectExtras_ repeat these same
     * literals, so changing a key means changing all three places.
     */
    public static final String ID_EXTRA = "_id";
    public static final String REACT_DATE_EXTRA = "_reactDate";
    public static final String REACT_NAME_EXTRA = "_reactName";
    public static final String REACT_QUESTION_EXTRA = "_reactQuestion";
    public static final String RECEIVE_ADDRESS_EXTRA = "_receiveAddress";
    public static final String RECEIVE_DATE_EXTRA = "_receiveDate";
    public static final String RECRIVE_CONTENT_EXTRA = "_recriveContent";
    public static final String REPRESENT_ID_EXTRA = "_representId";
    /**
     * Collects the listeners registered while this activity's init_ runs; only this activity
     * notifies it, from its setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one so registerOnViewChangedListener
        // inside init_ attaches to it; the previous notifier is put back after the parent
        // onCreate, so registrations made elsewhere later are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate, so the preferences and extra fields are already set
        // when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier swap goes through the overridden setContentView,
        // which calls onViewChanged and so binds views and runs setViews.
        setContentView(R.layout.activity_add_room_reception);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides the cast, so a view of another class
        // fails with ClassCastException at the assignment, and an id absent from the layout yields
        // null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each of the three overloads notifies after the parent call, so replacing the content view in
     * any way binds the fields again and reruns setToolbar and setViews.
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

    /**
     * Entry points for launching this screen from a context, a framework fragment or a support
     * fragment; chain extra setters on the returned builder, then start it.
     */
    public static RoomReceptionAddActivity_.IntentBuilder_ intent(Context context) {
        return new RoomReceptionAddActivity_.IntentBuilder_(context);
    }

    public static RoomReceptionAddActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RoomReceptionAddActivity_.IntentBuilder_(fragment);
    }

    public static RoomReceptionAddActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RoomReceptionAddActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        photoRecy = ((RecyclerView) hasViews.internalFindViewById(R.id.photo_recy));
        reflectTime = ((TextView) hasViews.internalFindViewById(R.id.reflect_time));
        receptionTime = ((TextView) hasViews.internalFindViewById(R.id.reception_time));
        reflectProblem = ((EditText) hasViews.internalFindViewById(R.id.reflect_problem));
        reflectPerson = ((EditText) hasViews.internalFindViewById(R.id.reflect_person));
        receptionPlace = ((EditText) hasViews.internalFindViewById(R.id.reception_place));
        handlingSituation = ((EditText) hasViews.internalFindViewById(R.id.handling_situation));
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        // Handlers are only attached to views that were found, so a layout without these ids skips
        // them instead of failing.
        if (reflectTime!= null) {
            reflectTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoomReceptionAddActivity_.this.reflectTime();
                }

            });
        }
        if (receptionTime!= null) {
            receptionTime.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoomReceptionAddActivity_.this.receptionTime();
                }

            });
        }
        if (view_submit!= null) {
            view_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RoomReceptionAddActivity_.this.submit();
                }

            });
        }
        // Called only after every field above is assigned, so setToolbar and setViews can use
        // them.
        setToolbar();
        setViews();
    }

    /**
     * Only keys present in the bundle overwrite a field; a missing key, or an intent with no
     * extras, leaves the field at its current value. For example, launching with only _id(5) sets
     * _id to 5 and leaves every string field untouched.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("_id")) {
                _id = extras_.getLong("_id");
            }
            if (extras_.containsKey("_representId")) {
                _representId = extras_.getLong("_representId");
            }
            if (extras_.containsKey("_reactName")) {
                _reactName = extras_.getString("_reactName");
            }
            if (extras_.containsKey("_reactDate")) {
                _reactDate = extras_.getString("_reactDate");
            }
            if (extras_.containsKey("_reactQuestion")) {
                _reactQuestion = extras_.getString("_reactQuestion");
            }
            if (extras_.containsKey("_receiveDate")) {
                _receiveDate = extras_.getString("_receiveDate");
            }
            if (extras_.containsKey("_receiveAddress")) {
                _receiveAddress = extras_.getString("_receiveAddress");
            }
            if (extras_.containsKey("_recriveContent")) {
                _recriveContent = extras_.getString("_recriveContent");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so the fields follow the new intent; views are not rebound here, so the
        // shown text changes only when setViews runs again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts the parent loadError to the main thread with no delay through UiThreadExecutor, so
     * background code can call it while the parent body runs on the main thread.
     */
    @Override
    protected void loadError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionAddActivity_.super.loadError();
            }

        }, 0L);
    }

    /**
     * Parameters are final so the posted runnable can capture them; the parent handler then runs
     * on the main thread with the same server text and picture item.
     */
    @Override
    protected void parseDelMessages(final String servData, final PicItem item) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionAddActivity_.super.parseDelMessages(servData, item);
            }

        }, 0L);
    }

    /**
     * The save response text is handed unchanged to the parent handler on the main thread.
     */
    @Override
    void parseSaveResult(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionAddActivity_.super.parseSaveResult(servData);
            }

        }, 0L);
    }

    /**
     * Runs the parent upload through BackgroundExecutor so the work stays off the main thread; any
     * Throwable is passed to the default uncaught handler rather than being lost inside the task.
     */
    @Override
    protected void addPicToServer() {
        // The empty serial argument does not queue this task behind other tasks, so it can run
        // alongside them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_addPicToServer", 0L, ""){


            @Override
            public void execute() {
                try {
                    RoomReceptionAddActivity_.super.addPicToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void addFormToServer() {
        // Form submission follows the same pattern: the parent method runs in the background and
        // failures go to the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_addFormToServer", 0L, ""){


            @Override
            public void execute() {
                try {
                    RoomReceptionAddActivity_.super.addFormToServer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void delFromServer(final PicItem picItem) {
        // picItem is final so the background task can pass the same item to the parent delete.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("BasePicVideoActivity_delFromServer", 0L, ""){


            @Override
            public void execute() {
                try {
                    RoomReceptionAddActivity_.super.delFromServer(picItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the Intent for this screen; extra setters return the builder for chaining, and
     * startForResult picks how to launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RoomReceptionAddActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RoomReceptionAddActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionAddActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionAddActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Launch priority: support fragment, then framework fragment, then an Activity context,
         * otherwise a plain startActivity. For example, a builder made from the application
         * context reaches the last branch, so requestCode is ignored and no result is delivered.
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
         * Each setter stores its value under the key injectExtras_ reads and returns this builder
         * so calls can be chained.
         */
        public RoomReceptionAddActivity_.IntentBuilder_ _id(long id) {
            return super.extra("_id", id);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _representId(long representId) {
            return super.extra("_representId", representId);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _reactName(String reactName) {
            return super.extra("_reactName", reactName);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _reactDate(String reactDate) {
            return super.extra("_reactDate", reactDate);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _reactQuestion(String reactQuestion) {
            return super.extra("_reactQuestion", reactQuestion);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _receiveDate(String receiveDate) {
            return super.extra("_receiveDate", receiveDate);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _receiveAddress(String receiveAddress) {
            return super.extra("_receiveAddress", receiveAddress);
        }

        public RoomReceptionAddActivity_.IntentBuilder_ _recriveContent(String recriveContent) {
            return super.extra("_recriveContent", recriveContent);
        }

    }

}
