/*
 * Subclass of PersonalFragment that carries out its annotations. It inflates fragment_personal,
 * binds the view fields and click handlers once the view exists, and moves the annotated methods
 * onto the right thread. onCreate registers the fragment with its own view-change notifier, and
 * onViewCreated fires that notifier, which calls onViewChanged to look up each view, attach the
 * listeners and then run setViews. loadData and logoff are queued on BackgroundExecutor under the
 * ids that PersonalFragment.onDestroy cancels, while parseMessages, handleData and loadError are
 * posted to the main thread. Instances come from builder(), which passes the arguments bundle on.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalFragment_ extends PersonalFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView,
     * which makes internalFindViewById return null.
     */
    private View contentView_;
    /**
     * The fragment's own notifier; onViewCreated fires it so this fragment's views get bound.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current so that init_ registers the fragment with
        // it. The previous notifier is restored after super.onCreate, so the swap covers only this
        // setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller's type; with no root view, every lookup gives null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes precedence; fragment_personal is inflated only when the
        // base gives none, unattached because the fragment's view is added to the container by the
        // framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_personal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root and every bound view lets the old view tree be released while the
        // fragment lives on; all of them are bound again on the next onViewCreated.
        contentView_ = null;
        headPic = null;
        bar = null;
        name = null;
        toPartyTime = null;
        organName = null;
        integratedIntegral = null;
        mySort = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base setup so that onViewChanged can find views through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment; build() gives a PersonalFragment_ carrying the
     * collected arguments.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id; an id missing from the layout leaves that field null.
        headPic = ((SimpleDraweeView) hasViews.internalFindViewById(R.id.head_pic));
        bar = ((RelativeLayout) hasViews.internalFindViewById(R.id.bar));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        toPartyTime = ((TextView) hasViews.internalFindViewById(R.id.toPartyTime));
        organName = ((TextView) hasViews.internalFindViewById(R.id.organName));
        integratedIntegral = ((TextView) hasViews.internalFindViewById(R.id.integrated_integral));
        mySort = ((TextView) hasViews.internalFindViewById(R.id.my_sort));
        View view_integrated_integral_container = hasViews.internalFindViewById(R.id.integrated_integral_container);
        View view_my_sort_container = hasViews.internalFindViewById(R.id.my_sort_container);
        View view_organizeInfo = hasViews.internalFindViewById(R.id.organizeInfo);
        View view_favorite = hasViews.internalFindViewById(R.id.favorite);
        View view_footprint = hasViews.internalFindViewById(R.id.footprint);
        View view_password = hasViews.internalFindViewById(R.id.password);
        View view_about = hasViews.internalFindViewById(R.id.about);
        View view_layoutPersonal = hasViews.internalFindViewById(R.id.layoutPersonal);
        View view_logout = hasViews.internalFindViewById(R.id.logout);
        // A listener is attached only when its view exists, and each listener forwards to the
        // @Click method of the same name in PersonalFragment.
        if (view_integrated_integral_container!= null) {
            view_integrated_integral_container.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    integratedIntegral();
                }

            }
            );
        }
        if (view_my_sort_container!= null) {
            view_my_sort_container.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    mySort();
                }

            }
            );
        }
        if (view_organizeInfo!= null) {
            view_organizeInfo.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    organizeInfo();
                }

            }
            );
        }
        if (view_favorite!= null) {
            view_favorite.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    favorite();
                }

            }
            );
        }
        if (view_footprint!= null) {
            view_footprint.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    footprint();
                }

            }
            );
        }
        if (view_password!= null) {
            view_password.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    password();
                }

            }
            );
        }
        if (view_about!= null) {
            view_about.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    about();
                }

            }
            );
        }
        if (view_layoutPersonal!= null) {
            view_layoutPersonal.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    layoutPersonal();
                }

            }
            );
        }
        if (view_logout!= null) {
            view_logout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    logout();
                }

            }
            );
        }
        // setViews runs last so that bar is already bound when its padding is set.
        setViews();
    }

    @Override
    protected void loadError() {
        // Posts the base method to the main thread with no delay and an empty id, whatever thread
        // calls it; the call itself returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalFragment_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // servData is final so the posted Runnable can hand it to the base parser on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalFragment_.super.parseMessages(servData);
            }
        }, 0L);
    }

    @Override
    void handleData(final String servData) {
        // Same main-thread posting as parseMessages, used for the logout reply.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PersonalFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void loadData() {
        // Runs the base loadData on a background thread under id PersonalFragment_loadData; any
        // Throwable is handed to the thread's default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PersonalFragment_loadData", 0L, "") {


            public void execute() {
                try {
                    PersonalFragment_.super.loadData();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void logoff() {
        // Runs the base logoff in the background under id PersonalFragment_logoff, the id
        // cancelled in onDestroy.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("PersonalFragment_logoff", 0L, "") {


            public void execute() {
                try {
                    PersonalFragment_.super.logoff();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalFragment_.FragmentBuilder_, PersonalFragment>
    {


        @Override
        public PersonalFragment build() {
            // Returns a PersonalFragment_, not a plain PersonalFragment, so the view binding and
            // thread routing above apply; args is the bundle collected by FragmentBuilder.
            PersonalFragment_ fragment_ = new PersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
