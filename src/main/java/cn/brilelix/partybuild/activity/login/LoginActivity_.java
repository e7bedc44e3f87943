/*
 * Concrete login activity that wires up the abstract base's annotated members at runtime. It
 * injects prefs and the flag extra, finds views and click handlers once content is set, moves
 * handleData and loadError onto the main thread and submit onto a background executor. It also
 * routes showWriteExternalStorage through the permission dispatcher, and callers start it with the
 * flag extra through IntentBuilder_. onCreate fixes the order: prefs and extras are ready before
 * the base onCreate runs, and setContentView then triggers onViewChanged, which ends by calling
 * setViews.
 */
package cn.brilelix.partybuild.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;
import cn.brilelix.partybuild.view.FocusEditView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
        extends LoginActivity
        implements HasViews, OnViewChangedListener {

    public final static String FLAG_EXTRA = "flag";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * True only while a showWriteExternalStorage call is inside the dispatcher; it tells the
     * re-entrant call to run the real body.
     */
    private boolean permissionDispatcherCalled_;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        // Installs this instance's notifier as the current one so the listener registered in init_
        // attaches to it. The previous notifier is restored after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier( onViewChangedNotifier_ );
        init_( savedInstanceState );
        super.onCreate( savedInstanceState );
        OnViewChangedNotifier.replaceNotifier( previousNotifier );
        // Setting the layout after super.onCreate keeps the base class's window-feature request
        // ahead of it, and it also notifies onViewChanged.
        setContentView( R.layout.activity_login );
    }

    @Override
    public <T extends View> T internalFindViewById( int id ) {
        // Unchecked cast: a wrong view type fails where the result is assigned, not here.
        return ((T) findViewById( id ));
    }

    private void init_( Bundle savedInstanceState ) {
        myPrefs = new Prefs_( this );
        OnViewChangedNotifier.registerOnViewChangedListener( this );
        injectExtras_();
    }

    @Override
    public void setContentView( int layoutResID ) {
        super.setContentView( layoutResID );
        // Each setContentView variant fires the view-changed notification, so the views are
        // rebound whenever content is replaced.
        onViewChangedNotifier_.notifyViewChanged( this );
    }

    @Override
    public void setContentView( View view, ViewGroup.LayoutParams params ) {
        super.setContentView( view, params );
        onViewChangedNotifier_.notifyViewChanged( this );
    }

    @Override
    public void setContentView( View view ) {
        super.setContentView( view );
        onViewChangedNotifier_.notifyViewChanged( this );
    }

    public static LoginActivity_.IntentBuilder_ intent( Context context ) {
        return new LoginActivity_.IntentBuilder_( context );
    }

    public static LoginActivity_.IntentBuilder_ intent(
            android.app.Fragment fragment
    ) {
        return new LoginActivity_.IntentBuilder_( fragment );
    }

    public static LoginActivity_.IntentBuilder_ intent(
            android.support.v4.app.Fragment supportFragment
    ) {
        return new LoginActivity_.IntentBuilder_( supportFragment );
    }

    @Override
    public void onViewChanged( HasViews hasViews ) {
        rememberPsd = ((CheckBox) hasViews.internalFindViewById( R.id.remember_psd ));
        account = ((FocusEditView) hasViews.internalFindViewById( R.id.account ));
        password = ((EditText) hasViews.internalFindViewById( R.id.password ));
        headImg = ((ImageView) hasViews.internalFindViewById( R.id.head_img ));
        // The login and gesture-lock views are optional; a layout without them simply gets no
        // click handler.
        View view_login = hasViews.internalFindViewById( R.id.login );
        View view_gesture_lock = hasViews.internalFindViewById( R.id.gesture_lock );
        if (view_login != null) {
            view_login.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    LoginActivity_.this.login( view );
                }
            } );
        }
        if (view_gesture_lock != null) {
            view_gesture_lock.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick( View view ) {
                    LoginActivity_.this.gestureLock( view );
                }
            } );
        }
        // setViews runs only after every view field has been assigned.
        setViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // flag is only overwritten when the extra is present; otherwise it keeps its default
            // of 0.
            if (extras_.containsKey( FLAG_EXTRA )) {
                flag = extras_.getInt( FLAG_EXTRA );
            }
        }
    }

    @Override
    public void setIntent( Intent newIntent ) {
        super.setIntent( newIntent );
        // A replaced intent re-reads flag, so a new intent can switch between the main-activity
        // and relogin behavior.
        injectExtras_();
    }

    @Override
    protected void loadError() {
        // Posted with delay 0, so the base implementation runs on the main thread whichever thread
        // called it.
        UiThreadExecutor.runTask( "", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.loadError();
            }
        }, 0 );
    }

    @Override
    protected void handleData( final String data, final String userName, final String psd ) {
        // Called from submit's background thread; the base body runs only after it has been posted
        // to the main thread.
        UiThreadExecutor.runTask( "", new Runnable() {
            @Override
            public void run() {
                UiThreadExecutor.runTask( "", new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity_.super.handleData( data, userName, psd );
                    }
                }, 0 );
            }
        }, 0 );
    }

    @Override
    protected void submit( final String userName, final String psd ) {
        BackgroundExecutor.execute( new BackgroundExecutor.Task( "", 0, "" ) {
            @Override
            public void execute() {
                try {
                    // Any Throwable from the login request is handed to the default uncaught
                    // exception handler instead of ending inside the executor task.
                    LoginActivity_.super.submit( userName, psd );
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException( Thread.currentThread(), e );
                }
            }
        } );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        LoginActivityPermissionsDispatcher.onRequestPermissionsResult( this, requestCode, grantResults );
        // Cleared after the dispatcher returns so that a later showWriteExternalStorage goes
        // through the check again.
        permissionDispatcherCalled_ = false;
    }

    @Override
    protected void showWriteExternalStorage() {
        // Trace with the permission held: the first call sets the flag and enters the dispatcher,
        // which calls back here. That second call sees true, clears the flag and runs the base
        // body, and the outer call then clears it again. Without the permission the dispatcher
        // asks for it instead, and the body waits for onRequestPermissionsResult.
        if (!permissionDispatcherCalled_) {
            permissionDispatcherCalled_ = true;
            LoginActivityPermissionsDispatcher.showWriteExternalStorageWithCheck( this );
            permissionDispatcherCalled_ = false;
        } else {
            permissionDispatcherCalled_ = false;
            super.showWriteExternalStorage();
        }
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_> {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_( Context context ) {
            super( context, LoginActivity_.class );
        }

        public IntentBuilder_( android.app.Fragment fragment ) {
            super( fragment.getActivity(), LoginActivity_.class );
            fragment_ = fragment;
        }

        public IntentBuilder_( android.support.v4.app.Fragment fragment ) {
            super( fragment.getActivity(), LoginActivity_.class );
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult( int requestCode ) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult( intent, requestCode );
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult( intent, requestCode, lastOptions );
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult( activity, intent, requestCode, lastOptions );
                    } else {
                        context.startActivity( intent, lastOptions );
                    }
                }
            }
            return new PostActivityStarter( context );
        }

        /**
         * Sets the extra that injectExtras_ reads. Pass RELOGIN_STATE to get result code 100 back
         * after a successful login.
         */
        public LoginActivity_.IntentBuilder_ flag( int flag ) {
            return ((LoginActivity_.IntentBuilder_) super.extra( "flag", flag ));
        }

    }

}
