/*
 * Hosts the main tab bar and switches child fragments inside the content frame. onCreate loads the
 * current user through UserServer before any views exist. setViews then uses that user to choose
 * the system or regular tab set, registers the tab listener and selects a default tab. Each tab
 * change runs one transaction that hides every known child and then shows or adds only the chosen
 * one. Child fragments are hidden, not removed, so each keeps its state between switches.
 * onDestroy closes the Realm opened by UserServer.
 */
package cn.brilelix.partybuild.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.admin.fragment.center.AdminCenterFragment;
import cn.brilelix.partybuild.admin.fragment.center.AdminCenterFragment_;
import cn.brilelix.partybuild.admin.fragment.center.ExaminationFragment;
import cn.brilelix.partybuild.admin.fragment.center.ExaminationFragment_;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment_;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.fragment.forum.ForumFragment;
import cn.brilelix.partybuild.fragment.forum.ForumFragment_;
import cn.brilelix.partybuild.fragment.myhome.HomeFragment222;
import cn.brilelix.partybuild.fragment.myhome.HomeFragment222_;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment_;
import cn.brilelix.partybuild.fragment.sort.SortListFragment;
import cn.brilelix.partybuild.fragment.sort.SortListFragment_;
import cn.brilelix.partybuild.view.MyTabView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment {
    /**
     * Not final, so any code can reassign it.
     */
    public static String TAG = "cn.brilelix.partybuild.fragment.MainFragment";

    @ViewById
    MyTabView tabview;

    @ViewById
    FrameLayout content;

    /**
     * The child fragment manager, set in setViews; the tab listener uses it, so it must be set
     * before any tab change.
     */
    private FragmentManager mManager;
    private UserServer mUserServer;
    private User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserServer is kept in a field so onDestroy can close the Realm that this query uses.
        mUserServer = new UserServer();
        user = mUserServer.queryUserFromRealm();
    }

    @AfterViews
    void setViews() {

        // The same User.isSys result also picks the default tab below.
        tabview.showSystem(User.isSys(user));
        mManager = getChildFragmentManager();

        //当切换tab 控制
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {

                // All child fragments share this one transaction, so the hide and show steps
                // become visible together.
                FragmentTransaction transaction = mManager.beginTransaction();
                // findFragmentByTag returns null for a tab that has never been opened;
                // showFragment uses that null to decide to add it.
                Fragment homeFragment = mManager.findFragmentByTag(HomeFragment222.TAG);
                Fragment informationFragment = mManager.findFragmentByTag(SortListFragment.TAG);
                Fragment connectFragment = mManager.findFragmentByTag(ForumFragment.TAG);
                Fragment personalFragment = mManager.findFragmentByTag(PersonalFragment.TAG);
                Fragment sysHomeFragment = mManager.findFragmentByTag(SysHomeFragment.TAG);
                Fragment sysPoliticalExaminationFragment = mManager.findFragmentByTag(ExaminationFragment.TAG);
                Fragment sysAdminCenterFragment = mManager.findFragmentByTag(AdminCenterFragment.TAG);
                // Hides every existing child first so only the selected one stays visible; tabs
                // not yet added are null and skipped.
                hideFragment(transaction, homeFragment, informationFragment, connectFragment, personalFragment, sysHomeFragment, sysPoliticalExaminationFragment, sysAdminCenterFragment);
                switch (checkedId) {
                    case R.id.homeTab:
                        // A new fragment object is built on every switch, but showFragment uses it
                        // only when no fragment has this tag yet.
                        showFragment(transaction, homeFragment, new HomeFragment222_(), HomeFragment222.TAG);
                        break;
                    case R.id.informationTab:
                        showFragment(transaction, informationFragment, new SortListFragment_(), SortListFragment.TAG);
                        break;
                    case R.id.connectTab:
                        showFragment(transaction, connectFragment, new ForumFragment_(), ForumFragment.TAG);
                        break;
                    case R.id.personalTab:
                        showFragment(transaction, personalFragment, new PersonalFragment_(), PersonalFragment.TAG);
                        break;
                    case R.id.sysHomeTab:
                        showFragment(transaction, sysHomeFragment, new SysHomeFragment_(), SysHomeFragment.TAG);
                        break;
                    case R.id.sysPoliticalExaminationTab:
                        // The examination fragment gets isShowTitle=true as an argument; this only
                        // takes effect on the first add, since later switches show the existing
                        // instance.
                        ExaminationFragment examfragment = new ExaminationFragment_();
                        Bundle exambundle = new Bundle();
                        exambundle.putBoolean("isShowTitle", true);
                        examfragment.setArguments(exambundle);
                        showFragment(transaction, sysPoliticalExaminationFragment, examfragment, ExaminationFragment.TAG);
                        break;
                    case R.id.sysAdminCenterTab:
                        showFragment(transaction, sysAdminCenterFragment, new AdminCenterFragment_(), AdminCenterFragment.TAG);
                        break;
                }
                // commit() schedules the transaction instead of running it at once, which is why
                // lookups on the next switch find fragments added here.
                transaction.commit();
            }
        });
        // Runs after the listener is registered, so if MyTabView reports this selection, the first
        // fragment is added through the same listener path.
        if (User.isSys(user)) {
            tabview.setOnChecked(R.id.sysHomeTab);//默认选中系统首页
        } else {
            tabview.setOnChecked(R.id.homeTab);//默认选中首页
        }
    }

    /**
     * Takes varargs so all seven lookups go in one call; null entries are skipped because hiding
     * needs a real fragment.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment... fragment) {
        for (Fragment f : fragment) {
            if (f != null)
                transaction.hide(f);
        }
    }

    /**
     * Adds under the given tag the first time and shows the existing instance after that; the tag
     * must match the one looked up in the listener, or each switch would add a duplicate.
     */
    private void showFragment(FragmentTransaction transaction, Fragment oldFragment, Fragment newFragment, String tag) {
        if (oldFragment == null) {
            transaction.add(R.id.content, newFragment, tag);
        } else {
            transaction.show(oldFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realm connection opened in onCreate through the same UserServer.
        mUserServer.closeRealm();
    }
}
