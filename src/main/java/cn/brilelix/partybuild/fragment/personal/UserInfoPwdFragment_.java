/*
 * Subclass of UserInfoPwdFragment that supplies its view binding, argument injection and thread
 * switching. onCreate registers it with the notifier and reads the id argument, and onCreateView
 * falls back to inflating fragment_userinfo_pwd. onViewCreated then fires onViewChanged, which
 * finds the three password fields and attaches the submit click handler. subData runs on a
 * background executor, while handleData and loadError are posted to the UI thread to match the
 * parent's cross-thread calls. FragmentBuilder_ creates an instance whose arguments carry the id
 * under the key read back in onCreate.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.brilelix.partybuild.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoPwdFragment_ extends UserInfoPwdFragment
        implements HasViews, OnViewChangedListener {

    /**
     * This key must match both the string read in injectFragmentArguments_ and the one written by
     * the builder's id method.
     */
    public static final String ID_ARG = "id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs while this instance's notifier is installed, so registerOnViewChangedListener
        // binds to onViewChangedNotifier_, which onViewCreated later fires. The earlier notifier
        // is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null before the view exists or after onDestroyView; in that window onViewChanged
        // would store null fields and skip the submit listener.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_userinfo_pwd, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Code that reaches the fields after the view is gone sees null until onViewChanged
        // assigns them again.
        oldPwd = null;
        newPwd = null;
        newPwd2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        oldPwd = ((EditText) hasViews.internalFindViewById(R.id.oldPwd));
        newPwd = ((EditText) hasViews.internalFindViewById(R.id.newPwd));
        newPwd2 = ((EditText) hasViews.internalFindViewById(R.id.newPwd2));
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        // The click listener is attached only when the layout has a submit view, and it routes
        // taps to submit.
        if (view_submit != null) {
            view_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoPwdFragment_.this.submit(view);
                }
            });
        }
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(ID_ARG)) {
                id = args_.getString(ID_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserInfoPwdFragment_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void handleData(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserInfoPwdFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void subData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    // Any throwable from the parent's network call is forwarded to the default
                    // uncaught-exception handler instead of being swallowed by the executor.
                    UserInfoPwdFragment_.super.subData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UserInfoPwdFragment> {
        @Override
        public UserInfoPwdFragment build() {
            UserInfoPwdFragment_ fragment_ = new UserInfoPwdFragment_();
            // The builder's Bundle becomes the arguments that onCreate reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

    }
}
