/*
 * Subclass of UserInfoPhoneFragment that supplies its view binding, argument injection and thread
 * switching. onCreate registers the fragment for view callbacks and copies the three string
 * arguments into fields. onCreateView inflates fragment_userinfo_phone when the parent returns no
 * view, and onViewCreated fires onViewChanged, which finds the phone EditText and then calls
 * setViews. subData runs as a background task, while handleData and loadError are posted to the UI
 * thread, so each can be called from either thread. FragmentBuilder_ packs the same keys into the
 * arguments of a new instance.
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

public final class UserInfoPhoneFragment_ extends UserInfoPhoneFragment
        implements HasViews, OnViewChangedListener {

    public static final String OCCUPATION_ARG = "_occupation";

    public static final String PHOTO_URI_ARG = "_photoUri";

    public static final String PHONE_ARG = "_phone";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own only while init_ and
        // super.onCreate run. That makes the registration in init_ land on onViewChangedNotifier_,
        // and the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made then yield null
        // instead of throwing.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class wins, and the layout is inflated only when it returns null.
        // The false flag leaves attaching to the container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_userinfo_phone, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and the phone field here means the old view tree is not held after the
        // view is destroyed. The next onViewChanged sets them again.
        contentView_ = null;
        phone = null;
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
        phone = ((EditText) hasViews.internalFindViewById(R.id.phone));
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present, so an absent key keeps the field's
            // existing value.
            if (args_.containsKey(PHONE_ARG)) {
                _phone = args_.getString(PHONE_ARG);
            }
            if (args_.containsKey(OCCUPATION_ARG)) {
                _occupation = args_.getString(OCCUPATION_ARG);
            }
            if (args_.containsKey(PHOTO_URI_ARG)) {
                _photoUri = args_.getString(PHOTO_URI_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserInfoPhoneFragment_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void handleData(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UserInfoPhoneFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void subData() {
        // Any throwable from the parent's work is handed to the default uncaught-exception handler
        // rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("UserInfoPhoneFragment_subData", 0L, "") {

            @Override
            public void execute() {
                try {
                    UserInfoPhoneFragment_.super.subData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, UserInfoPhoneFragment> {
        @Override
        public UserInfoPhoneFragment build() {
            UserInfoPhoneFragment_ fragment_ = new UserInfoPhoneFragment_();
            // The builder's args become the arguments that injectFragmentArguments_ reads back in
            // onCreate under the same keys.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ _phone(String _phone) {
            args.putString(PHONE_ARG, _phone);
            return this;
        }

        public FragmentBuilder_ _occupation(String _occupation) {
            args.putString(OCCUPATION_ARG, _occupation);
            return this;
        }

        public FragmentBuilder_ _photoUri(String _photoUri) {
            args.putString(PHOTO_URI_ARG, _photoUri);
            return this;
        }

    }
}
