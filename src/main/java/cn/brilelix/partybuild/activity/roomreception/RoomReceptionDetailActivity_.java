/*
 * Prepares the room reception detail screen before it shows. onCreate swaps in a private
 * view-change notifier and runs init_, which creates the preferences object, registers this
 * activity and copies the six string extras into fields; it then calls the parent onCreate and
 * sets the layout. Setting the content view fires onViewChanged, which binds the toolbar, the six
 * text views and the photo grid, then calls setToolbar and setViews. The image list is not read
 * here; setViews takes it from the intent itself, and the static intent methods return a builder
 * whose setters write the keys injectExtras_ reads.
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
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RoomReceptionDetailActivity_ extends RoomReceptionDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * String keys shared by the builder setters and injectExtras_; the "_files" list has no
     * constant or setter in this class.
     */
    public static final String REACT_DATE_EXTRA = "_reactDate";
    public static final String REACT_NAME_EXTRA = "_reactName";
    public static final String REACT_QUESTION_EXTRA = "_reactQuestion";
    public static final String RECEIVE_ADDRESS_EXTRA = "_receiveAddress";
    public static final String RECEIVE_DATE_EXTRA = "_receiveDate";
    public static final String RECRIVE_CONTENT_EXTRA = "_recriveContent";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier makes the registration inside init_ attach to this
        // activity's notifier; restoring it afterwards keeps later registrations elsewhere out of
        // it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and preferences are set before the parent onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the setContentView override, which fires onViewChanged, binds views and
        // calls setViews.
        setContentView(R.layout.activity_room_reception_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong class fails at the assignment in
        // onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify, so any content replacement rebinds fields and reruns
        // setViews; setViews clears its thumbnail list first, so a rerun does not duplicate items.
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

    public static RoomReceptionDetailActivity_.IntentBuilder_ intent(Context context) {
        return new RoomReceptionDetailActivity_.IntentBuilder_(context);
    }

    public static RoomReceptionDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RoomReceptionDetailActivity_.IntentBuilder_(fragment);
    }

    public static RoomReceptionDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RoomReceptionDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // No click handlers are attached here; the only interaction is the thumbnail tap that
        // setPhotoRecy wires up.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        barTitle = ((TextView) hasViews.internalFindViewById(R.id.barTitle));
        rightText = ((TextView) hasViews.internalFindViewById(R.id.rightText));
        reflectTime = ((TextView) hasViews.internalFindViewById(R.id.reflect_time));
        receptionTime = ((TextView) hasViews.internalFindViewById(R.id.reception_time));
        reflectProblem = ((TextView) hasViews.internalFindViewById(R.id.reflect_problem));
        reflectPerson = ((TextView) hasViews.internalFindViewById(R.id.reflect_person));
        receptionPlace = ((TextView) hasViews.internalFindViewById(R.id.reception_place));
        handlingSituation = ((TextView) hasViews.internalFindViewById(R.id.handling_situation));
        photoRecy = ((RecyclerView) hasViews.internalFindViewById(R.id.photo_recy));
        // Runs after every field is bound; setViews uses photoRecy unconditionally, so the layout
        // must contain photo_recy.
        setToolbar();
        setViews();
    }

    /**
     * A key absent from the bundle leaves its field unchanged, while a key present with a null
     * value sets the field to null.
     */
    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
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
        // Only the fields follow the new intent; the screen text changes only when setViews runs
        // again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Hands the parent loadError to the main thread through UiThreadExecutor with no delay, so
        // background code can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RoomReceptionDetailActivity_.super.loadError();
            }

        }, 0L);
    }

    /**
     * Builder for launching the detail screen; extra setters chain, and startForResult picks the
     * launcher.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RoomReceptionDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, RoomReceptionDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RoomReceptionDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order: support fragment, then framework fragment, then an Activity context; a
            // non-Activity context such as the application context falls back to startActivity,
            // which drops requestCode, so no result returns.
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
         * Stores the value under the key injectExtras_ reads and returns the builder; the other
         * five setters work the same way.
         */
        public RoomReceptionDetailActivity_.IntentBuilder_ _reactName(String reactName) {
            return super.extra("_reactName", reactName);
        }

        public RoomReceptionDetailActivity_.IntentBuilder_ _reactDate(String reactDate) {
            return super.extra("_reactDate", reactDate);
        }

        public RoomReceptionDetailActivity_.IntentBuilder_ _reactQuestion(String reactQuestion) {
            return super.extra("_reactQuestion", reactQuestion);
        }

        public RoomReceptionDetailActivity_.IntentBuilder_ _receiveDate(String receiveDate) {
            return super.extra("_receiveDate", receiveDate);
        }

        public RoomReceptionDetailActivity_.IntentBuilder_ _receiveAddress(String receiveAddress) {
            return super.extra("_receiveAddress", receiveAddress);
        }

        public RoomReceptionDetailActivity_.IntentBuilder_ _recriveContent(String recriveContent) {
            return super.extra("_recriveContent", recriveContent);
        }

    }

}
