/*
 * Subclass that carries out UpdateFragment's annotations. onCreate injects the updateBean
 * argument. After the view exists, onViewChanged binds updateDesc, attaches the confirm and cancel
 * click handlers and then calls setViews. Its overrides send startDownLoadAPK to
 * BackgroundExecutor and dismissDialogs to the main thread. FragmentBuilder_ creates an instance
 * of this subclass and puts the bean into its arguments.
 */
package cn.brilelix.partybuild.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.UpdateBean;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateFragment_ extends UpdateFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Must equal the key that FragmentBuilder_.updateBean writes, which is the same literal.
     */
    public final static String UPDATE_BEAN_ARG = "updateBean";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registered in init_ attaches here,
        // then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Entry point for creating the fragment with its arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, because contentView_ is null
        // then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view so internalFindViewById can search it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so the destroyed views are not kept alive.
        contentView_ = null;
        updateDesc = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The argument is injected before super.onCreate runs, so updateBean is ready for later
        // lifecycle steps.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and calls setViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null if the id is missing; click handlers are attached only to
        // views that were found.
        updateDesc = ((TextView) hasViews.internalFindViewById(R.id.updateDesc));
        View view_confirm = hasViews.internalFindViewById(R.id.confirm);
        View view_cancel = hasViews.internalFindViewById(R.id.cancel);
        if (view_confirm!= null) {
            view_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    confirm(view);
                }

            }
            );
        }
        if (view_cancel!= null) {
            view_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    cancel(view);
                }

            }
            );
        }
        // Called last, so updateDesc and the click handlers are bound before setViews uses them.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(UPDATE_BEAN_ARG)) {
                // Read only when the key is present, so a missing argument leaves updateBean null.
                updateBean = ((UpdateBean) args.getParcelable(UPDATE_BEAN_ARG));
            }
        }
    }

    @Override
    void dismissDialogs() {
        // Posts the parent dismissDialogs to the main thread with no delay, so error callbacks
        // from any thread can close the dialogs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UpdateFragment_.super.dismissDialogs();
            }

        }
        , 0);
    }

    @Override
    void startDownLoadAPK() {
        // Runs the parent startDownLoadAPK off the main thread with no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UpdateFragment_.super.startDownLoadAPK();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failure is handled as if uncaught instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, UpdateFragment>
    {


        @Override
        public UpdateFragment build() {
            // Builds this subclass, not the base class, so the annotation wiring applies, and
            // attaches the collected arguments.
            UpdateFragment_ fragment_ = new UpdateFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ updateBean(UpdateBean updateBean) {
            args.putParcelable("updateBean", updateBean);
            return this;
        }

    }

}
