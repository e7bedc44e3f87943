/*
 * Shows the home columns in three four-wide grids: the selected columns first, and below them the
 * unselected ones, split into party-member and work groups by their type. A tap on a tile moves
 * its article between the selected and unselected lists, keeps the selection between one and seven
 * entries, saves the checked flag and regroups the unselected lists. An edit button or a long
 * press turns on delete mode in all three adapters, and only the selected grid supports dragging
 * to reorder.
 */
package cn.brilelix.partybuild.admin.fragment.home;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.helper.OnStartDragListener;
import cn.brilelix.partybuild.adapter.helper.SimpleItemTouchHelperCallback;
import cn.brilelix.partybuild.admin.adapter.home.SysColumnChildAdapter;
import cn.brilelix.partybuild.commoninterface.OnTabsInteractionListener;
import cn.brilelix.partybuild.data.User;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.util.Loger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 栏目的管理
 */
@EFragment(R.layout.fragment_column)
public class SysColumnFragment extends BaseFragment implements OnStartDragListener {
    /**
     * Edits the shared static selected and unselected lists of the user's home (the admin's
     * Article.selectedArticleListSys and unselectedArticleListSys, loginType 2, or the member's
     * Article.selectedArticleList and unselectedArticleList, loginType 1), and writes each change
     * through ArticleServer.
     */
    @ViewById
    TextView remind;
    @ViewById(R.id.main_column)
    RecyclerView mainColumn;
    @ViewById
    TextView edit;

    SysColumnChildAdapter mainSysColumnChildAdapter;

    @ViewById(R.id.member_column)
    RecyclerView memberColumn;

    @ViewById(R.id.work_column)
    RecyclerView workColumn;
    SysColumnChildAdapter memberSysColumnChildAdapter;
    SysColumnChildAdapter workSysColumnChildAdapter;
    public static final String TAG = SysColumnFragment.class.getSimpleName();
    /**
     * Both group lists are cleared and refilled in place by setUnSelectData, so the list objects
     * handed to the adapters in setViews stay the same ones.
     */
    private List<Article> partyWork = new ArrayList<>();
    private List<Article> partyMember = new ArrayList<>();


    private ArticleServer mArticleServer;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * These two fields point to one of the two pairs of static lists on Article, chosen in
     * setViews, so edits made here are visible to every other reader of those lists.
     */
    private List<Article> selectedList;
    private List<Article> unselectedList;
    /**
     * 2 for a system user and 1 otherwise. The same value is stored in each update filter, so that
     * only rows belonging to this user type are changed.
     */
    private int loginType;

    @AfterViews
    void setViews() {

        mArticleServer = new ArticleServer();
        UserServer userServer = new UserServer();
        loginType = User.isSys(userServer.queryUserFromRealm()) ? 2 : 1;
        // The user store is needed only for this one lookup, so it is closed straight away instead
        // of being kept for the life of the fragment.
        userServer.closeRealm();
        selectedList = loginType == 2 ? Article.selectedArticleListSys : Article.selectedArticleList;
        unselectedList = loginType == 2 ? Article.unselectedArticleListSys : Article.unselectedArticleList;

        mainColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        memberColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        workColumn.setLayoutManager(new GridLayoutManager(getActivity(), 4));

        // The trailing number sets the role of each adapter: 1 for the selected grid, 2 for member
        // columns and 3 for work columns.
        mainSysColumnChildAdapter = new SysColumnChildAdapter(getActivity(), selectedList, new OnTabsInteractionListenerImpl(),1);
        mainColumn.setAdapter(mainSysColumnChildAdapter);

        Log.d("TAG",SysColumnFragment.class.getSimpleName());
        Log.d("TAG",selectedList.toString());


        // Must run before the member and work adapters are created, so that they start out with
        // the current unselected articles.
        setUnSelectData();
        //未选的栏目信息
        memberSysColumnChildAdapter = new SysColumnChildAdapter(getActivity(), partyMember, new OnTabsInteractionListenerImpl(),2);
        memberColumn.setAdapter(memberSysColumnChildAdapter);
        workSysColumnChildAdapter = new SysColumnChildAdapter(getActivity(), partyWork, new OnTabsInteractionListenerImpl(),3);
        workColumn.setAdapter(workSysColumnChildAdapter);

        // The drag helper is attached only to the selected grid, so only the selected columns can
        // be reordered.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mainSysColumnChildAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mainColumn);

    }

    private void setUnSelectData() {
        partyMember.clear();
        partyWork.clear();
        // Any article whose type is not exactly "partyMember", including one with a null type, is
        // put in the work group.
        for (Article article : unselectedList) {
            if ("partyMember".equals(article.getType())) {
                partyMember.add(article);
            } else {
                partyWork.add(article);
            }
        }
    }

    @Click
    void edit() {
        // The button's own text records the mode. "编辑" means edit mode is off, so a tap turns it
        // on, and any other text turns it off.
        if (edit.getText().equals("编辑")) {
            edit.setText("完成");
            remind.setVisibility(View.VISIBLE);
            showDelRefresh(true);
        } else {
            edit.setText("编辑");
            remind.setVisibility(View.INVISIBLE);
            showDelRefresh(false);
        }
    }

    /**
     * Every adapter is refreshed in full, because the change affects every tile in all three
     * grids.
     */
    private void showDelRefresh(boolean isShow) {
        mainSysColumnChildAdapter.setShowDelete(isShow);
        memberSysColumnChildAdapter.setShowDelete(isShow);
        workSysColumnChildAdapter.setShowDelete(isShow);
        mainSysColumnChildAdapter.notifyDataSetChanged();
        memberSysColumnChildAdapter.notifyDataSetChanged();
        workSysColumnChildAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called by the adapter when a drag starts on one of its items, and passed on to the
        // helper attached to the selected grid.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null if the fragment is destroyed before setViews has run.
        if (mArticleServer != null)
        mArticleServer.closeRealm();
    }

    class OnTabsInteractionListenerImpl implements OnTabsInteractionListener {

        @Override
        public void onTabInteraction(Article item) {
            Loger.d(item);

            //至少选择一个
            if (selectedList.size() == 1 && selectedList.contains(item)) {
                // Refuses to remove the last selected item. For example, with one selected column,
                // tapping that column leaves both lists unchanged and shows a toast.
                showToastInUI(getActivity(), "至少选择一个");
                return;
            }

            //最多选择七个
            if (selectedList.size() == 7 && unselectedList.contains(item)) {
                // Applies only when exactly seven are selected. Adding an eighth is refused, while
                // removing one of the seven is still allowed.
                showToastInUI(getActivity(), "最多选择七个");
                return;
            }

            // The row to update is found by title together with the loginType of the lists.
            Map<String, Object> map = new HashMap<>();
            map.put("title", item.getTitle());
            map.put("loginType", loginType);
            // The in-memory lists are updated first and the store afterwards. Both branches then
            // regroup the unselected lists, so the member and work grids match the new state.
            if (selectedList.contains(item)) {//删掉Main
                selectedList.remove(item);
                item.setChecked(false);
                unselectedList.add(item);
                mArticleServer.updateArticle("setChecked", false, Boolean.TYPE, map);
                setUnSelectData();
            } else {//添加Main
                unselectedList.remove(item);
                item.setChecked(true);
                selectedList.add(item);
                mArticleServer.updateArticle("setChecked", true, Boolean.TYPE, map);
                setUnSelectData();
            }
            // All three grids are refreshed, because a move always changes the selected grid and
            // one of the two unselected groups.
            mainSysColumnChildAdapter.notifyDataSetChanged();
            memberSysColumnChildAdapter.notifyDataSetChanged();
            workSysColumnChildAdapter.notifyDataSetChanged();
        }

        @Override
        public void onLongClick() {
            // Sets the same state as edit() does when turning edit mode on, so a later tap on the
            // button turns it off again.
            edit.setText("完成");
            remind.setVisibility(View.VISIBLE);
            showDelRefresh(true);
        }
    }

}
