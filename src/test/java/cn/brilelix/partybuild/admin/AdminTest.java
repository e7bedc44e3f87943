/*
 * Covers the administrator's side of the main screen: the political examination tab with its score
 * and tile pop-ups, the column editor reached from the home's 全部 tile, and the wish and volunteer
 * reviews of 管理中心 and of the 志愿服务 column. An admin login and a fresh MainActivity_ come before
 * every test. tab() switches the bottom tab and waits for the child fragment of MainFragment. Rows
 * are read by binding adapter positions into new view holders, so items that were never laid out
 * can still be read and clicked. Tests that change data the others rely on put it back at their
 * end.
 */
package cn.brilelix.partybuild.admin;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.helper.ItemTouchHelperAdapter;
import cn.brilelix.partybuild.admin.activity.volun.VolunerInfoActivity_;
import cn.brilelix.partybuild.admin.fragment.center.AdminCenterFragment;
import cn.brilelix.partybuild.admin.fragment.center.ExaminationFragment;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The administrator's tabs: 政治体检, the column editor of the home, and the reviews of 管理中心.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AdminTest extends TestSupport {
    /**
     * Set up again before each test by openMain.
     */
    private MainActivity_ main;

    @Before
    public void openMain() throws Exception {
        loginAs("admin", "123456");
        main = Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private Fragment tab(int tabId, String tag) throws Exception {
        main.findViewById(tabId).performClick();
        final Fragment[] f = new Fragment[1];
        // The one-element array lets the lambda hand out the fragment it found. The wait also
        // needs the fragment's view, so callers can use getView() at once.
        waitFor(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(tag)) != null && f[0].getView() != null);
        return f[0];
    }

    /**
     * 管理中心 with one of its lists selected; gives the list once it has loaded.
     */
    private RecyclerView centerList(int position, String rowText) throws Exception {
        // Selecting a tab of 管理中心 swaps the fragment in centerContent; list() then waits for that
        // fragment's list.
        Fragment center = tab(R.id.sysAdminCenterTab, AdminCenterFragment.TAG);
        ((TabLayout) center.getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        return list(center.getChildFragmentManager(), rowText);
    }

    private static RecyclerView list(FragmentManager fm, String rowText) throws Exception {
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            Fragment f = fm.findFragmentById(R.id.centerContent);
            list[0] = f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.xrecycleview);
            // With no row text the wait ends on any item; otherwise it ends once some row's name
            // is that text, which also covers a list that first loads empty or stale.
            return list[0] != null && (rowText == null ? list[0].getAdapter().getItemCount() > 0 : texts(list[0], R.id.name).contains(rowText));
        });
        return list[0];
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a new view holder for the position, independent of what the
        // RecyclerView has on screen. Clicks on its views reach the listeners the adapter set
        // while binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static View row(RecyclerView list, int id, String text) {
        return row(list, texts(list, id).indexOf(text));
    }

    /**
     * Binds each adapter position in turn, so the texts follow adapter order, not the order of the
     * laid-out children.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View popup() throws Exception {
        // Waits for the latest popup of the application to be showing, since a tile or row opens
        // it after its own callback.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void examinationSumsTheSevenScoresAndShowsATileDetail() throws Exception {
        Fragment examination = tab(R.id.sysPoliticalExaminationTab, ExaminationFragment.TAG);
        View exam = examination.getView();
        // The score is the sum of the seven scores, 91.0 here.
        waitFor(() -> "91.0".equals(text(exam, R.id.score)));
        // a recreated view sums the seven scores again
        examination.getFragmentManager().beginTransaction().detach(examination).commitNow();
        examination.getFragmentManager().beginTransaction().attach(examination).commitNow();
        waitFor(() -> "91.0".equals(text(examination.getView(), R.id.score)));
        // The rating bar's private field "selNum" is read by reflection.
        assertEquals(4.55f, (float) ReflectionHelpers.getField(exam.findViewById(R.id.ratingBar), "selNum"), 0.001);
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年度政治体检情况", text(exam, R.id.label));
        assertEquals("机关党委", text(exam, R.id.branch));
        assertEquals("政治体检中心", text(exam, R.id.title));

        // the tiles ignore a second tap within a second (of the clock since boot)
        shadowOf(main.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        exam.findViewById(R.id.life).performClick();
        View pop = popup();
        assertEquals("组织生活", text(pop, R.id.pop_title));
        assertEquals("三会一课按时完成率91.67%", text(pop, R.id.pop_1));
        assertEquals("党工会/党组会议按时完成率83.33%", text(pop, R.id.pop_5));
        pop.findViewById(R.id.close).performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void examinationDetailsCountCitesAndSubOrganisations() throws Exception {
        View exam = tab(R.id.sysPoliticalExaminationTab, ExaminationFragment.TAG).getView();
        // Idling two seconds before each tile tap clears the one-second guard against a second
        // tap.
        shadowOf(main.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        exam.findViewById(R.id.recognize).performClick();
        View pop = popup();
        assertEquals("本级合理", text(pop, R.id.pop_1));
        assertEquals("所属党组织2个合理", text(pop, R.id.pop_2));
        assertEquals("所属党组织1个不合理", text(pop, R.id.pop_3));

        shadowOf(main.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        exam.findViewById(R.id.reward).performClick();
        // The previous pop-up can still be the latest one, so the wait is for the new title rather
        // than for any popup.
        waitFor(() -> "奖励表彰".equals(text(popup(), R.id.pop_title)));
        assertEquals("1名省级表彰", text(popup(), R.id.pop_2));
        assertEquals("2名市级表彰", text(popup(), R.id.pop_3));
    }

    @Test
    public void columnEditorMovesColumnsWithinItsLimitsAndTheHomeShowsThem() throws Exception {
        View editor = openColumns();
        // The editor opened from the 全部 tile shows 全部 in its bar and three grids: the seven
        // selected columns, work columns and member columns.
        assertEquals("全部", text(editor, R.id.barTitle));
        RecyclerView selected = editor.findViewById(R.id.main_column);
        RecyclerView work = editor.findViewById(R.id.work_column);
        RecyclerView member = editor.findViewById(R.id.member_column);
        assertEquals(7, selected.getAdapter().getItemCount());
        assertEquals("[意见建议]", texts(member, R.id.title).toString());
        assertEquals("[党建资讯]", texts(work, R.id.title).toString());
        String first = texts(selected, R.id.title).get(0);

        // Outside edit mode a tap on a selected column does not remove it.
        row(selected, 0).performClick();
        assertEquals(7, selected.getAdapter().getItemCount());
        editor.findViewById(R.id.edit).performClick();
        assertEquals("完成", text(editor, R.id.edit));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.remind).getVisibility());
        // In edit mode adding an eighth column is refused with a toast.
        row(work, 0).performClick();
        toast("最多选择七个");

        row(selected, 0).performClick();
        // Removing a column frees a place, and the added column goes to the end, index 6.
        row(work, 0).performClick();
        assertEquals(7, selected.getAdapter().getItemCount());
        assertEquals("党建资讯", texts(selected, R.id.title).get(6));
        assertFalse(texts(selected, R.id.title).contains(first));
        Map<String, Object> query = new HashMap<>();
        query.put("title", first);
        query.put("loginType", 2);
        // The removed column is stored as not checked: the Realm query by title with loginType 2
        // finds it unchecked.
        assertFalse(new ArticleServer().queryArticlesFromRealm(query).get(0).isChecked());

        // a drag one row down moves the tile there, in the saved order as on the screen
        List<String> moved = texts(selected, R.id.title);
        // Builds the expected order by moving the first title to index 4, then checks the
        // adapter's own move gives the same list. The move is undone at once.
        moved.add(4, moved.remove(0));
        ((ItemTouchHelperAdapter) selected.getAdapter()).onItemMove(0, 4);
        assertEquals(moved, texts(selected, R.id.title));
        ((ItemTouchHelperAdapter) selected.getAdapter()).onItemMove(4, 0);

        ((BaseRecycleFragment) tab(R.id.sysHomeTab, SysHomeFragment.TAG)).onRefresh();
        waitFor(() -> findText(main.getWindow().getDecorView(), "党建资讯") != null);
        assertNull(findText(main.getWindow().getDecorView(), first));

        // puts the columns back for the other tests
        row(selected, 6).performClick();
        RecyclerView back = texts(member, R.id.title).contains(first) ? member : work;
        row(back, texts(back, R.id.title).indexOf(first)).performClick();
        assertTrue(texts(selected, R.id.title).contains(first));
    }

    @Test
    public void columnEditorKeepsAtLeastOneColumn() throws Exception {
        View editor = openColumns();
        RecyclerView selected = editor.findViewById(R.id.main_column);
        List<String> titles = texts(selected, R.id.title);
        editor.findViewById(R.id.edit).performClick();
        // Removes from the front until one column is left; removing that one too is refused with a
        // toast.
        while (selected.getAdapter().getItemCount() > 1) {
            row(selected, 0).performClick();
        }
        row(selected, 0).performClick();
        toast("至少选择一个");
        assertEquals(1, selected.getAdapter().getItemCount());

        // puts the columns back for the other tests
        for (int grid : new int[]{R.id.member_column, R.id.work_column}) {
            RecyclerView list = editor.findViewById(grid);
            for (String title : titles) {
                if (texts(list, R.id.title).contains(title)) {
                    row(list, texts(list, R.id.title).indexOf(title)).performClick();
                }
            }
        }
        assertEquals(7, selected.getAdapter().getItemCount());
    }

    /**
     * The home's columns loaded, the column editor as the 全部 tile opens it (ColumnsManger's target).
     */
    @SuppressWarnings("unchecked")
    private View openColumns() throws Exception {
        RecyclerView homeList = tab(R.id.sysHomeTab, SysHomeFragment.TAG).getView().findViewById(R.id.xrecycleview);
        waitFor(() -> homeList.getAdapter().getItemCount() > 1);
        // ColumnsManger gives the editor class for 全部; the intent carries "_title" as the tile
        // would.
        Class<BaseActivity> all = (Class<BaseActivity>) ColumnsManger.getInstance().getClass("全部", true);
        return Robolectric.buildActivity(all, new Intent(main, all).putExtra("_title", "全部")).setup().get()
                .getWindow().getDecorView();
    }

    @Test
    public void wishReviewPassesAWishWhichThenShowsAmongAllWishes() throws Exception {
        // Tab 0 of 管理中心 lists the wishes waiting for review.
        RecyclerView waiting = centerList(0, "为孩子添置书桌");
        // The operate button of the row opens a pop-up with the wish's details and the pass and
        // no-pass buttons.
        row(waiting, R.id.name, "为孩子添置书桌").findViewById(R.id.operate).performClick();
        View pop = popup();
        assertEquals("许愿人：张明", text(pop, R.id.pop_name));
        assertEquals("联系电话：13800000001", text(pop, R.id.pop_phone));
        assertEquals("地址：济南市历下区泉城路1号", text(pop, R.id.pop_address));
        assertEquals("提交时间：2024-03-16", text(pop, R.id.pop_time));
        pop.findViewById(R.id.pass).performClick();
        toast("审核成功！");
        // A reviewed wish leaves the waiting list, and after a pass it is listed under tab 1, all
        // wishes.
        waitFor(() -> !texts(waiting, R.id.name).contains("为孩子添置书桌"));

        assertTrue(texts(centerList(1, "为孩子添置书桌"), R.id.name).contains("为孩子添置书桌"));

        // takes the wish out of the members' lists again for the other tests
        Map<String, Object> params = new HashMap<>();
        params.put("wishId", 3010L);
        params.put("isApprove", 2);
        // The review is posted straight through the network helper, and the raw reply must report
        // status 1.
        assertTrue(NetHelper.postByFieldMap(Constants.approveMicroWish, main.getRetrofit(), params).contains("\"status\":1"));
    }

    @Test
    public void wishReviewPageWithoutItsWishesShowsNone() throws Exception {
        // A page reply with no wishes; the list must end up empty.
        StubServer.nextReplies().put("mobile/microWish/getMicroWishPage", "{\"status\":1,\"data\":{\"pageCount\":0}}");
        FragmentManager fm = tab(R.id.sysAdminCenterTab, AdminCenterFragment.TAG).getChildFragmentManager();
        waitFor(() -> StubServer.nextReplies().isEmpty());
        // Waits half a second more so the reply taken above has been applied before the count is
        // read.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((RecyclerView) fm.findFragmentById(R.id.centerContent).getView().findViewById(R.id.xrecycleview)).getAdapter().getItemCount());
    }

    @Test
    public void wishReviewNoPassKeepsTheWishOutOfAllWishes() throws Exception {
        RecyclerView waiting = centerList(0, "社区环境清扫");
        row(waiting, R.id.name, "社区环境清扫").findViewById(R.id.operate).performClick();
        popup().findViewById(R.id.no_pass).performClick();
        toast("审核成功！");
        waitFor(() -> !texts(waiting, R.id.name).contains("社区环境清扫"));
        // After a no-pass the wish does not appear among all wishes.
        assertFalse(texts(centerList(1, null), R.id.name).contains("社区环境清扫"));
    }

    @Test
    public void allWishesFilterByStateAndSearchByTitle() throws Exception {
        RecyclerView all = centerList(1, "更换楼道灯泡");
        // The state button, overlay, name field and search button sit two levels above the list.
        View screen = (View) all.getParent().getParent();
        screen.findViewById(R.id.type).performClick();
        // The overlay is shown while the state pop-up is open and hidden again after a pick.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blank).getVisibility());
        RecyclerView states = popup().findViewById(R.id.recycleview);
        assertEquals("[全    部, 已完成, 已认领, 未认领]", texts(states, R.id.textview).toString());
        // Row 1 is 已完成; picking it sets the button text and reloads the list with only completed
        // wishes.
        row(states, 1).performClick();
        assertEquals("已完成", text(screen, R.id.type));
        assertEquals(View.GONE, screen.findViewById(R.id.blank).getVisibility());
        waitFor(() -> !texts(all, R.id.name).contains("辅导孩子小学数学"));
        assertTrue(texts(all, R.id.name).contains("更换楼道灯泡"));
        for (String state : texts(all, R.id.operate)) {
            assertEquals("已完成", state);
        }

        ((EditText) screen.findViewById(R.id.name)).setText("自行车");
        screen.findViewById(R.id.search).performClick();
        waitFor(() -> "[修理自行车]".equals(texts(all, R.id.name).toString()));
    }

    @Test
    public void volunteerReviewPassesAnApplicationAndShowsDetails() throws Exception {
        // Tab 2 of 管理中心 lists volunteer applications; the pop-up shows the applicant, the branch
        // and three specialties.
        RecyclerView waiting = centerList(2, "刘芳");
        row(waiting, R.id.name, "刘芳").findViewById(R.id.operate).performClick();
        View pop = popup();
        assertEquals("申请人：刘芳", text(pop, R.id.pop_name));
        assertEquals("第二党支部", text(pop, R.id.pop_branch));
        assertEquals(3, ((RecyclerView) pop.findViewById(R.id.pop_recy)).getAdapter().getItemCount());
        pop.findViewById(R.id.pass).performClick();
        toast("审核成功！");
        waitFor(() -> !texts(waiting, R.id.name).contains("刘芳"));
        // After the pass, the volunteer's info screen for id 7002 reports the state 通过.
        assertEquals("审核状态：通过", text(info(7002), R.id.state));

        // Tapping a row itself, not its operate button, opens the info screen with the id in
        // "volId".
        row(waiting, R.id.name, "张明").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VolunerInfoActivity_.class.getName(), open.getComponent().getClassName());
        View info = info(open.getLongExtra("volId", 0));
        assertEquals("姓名：张明", text(info, R.id.name));
        assertEquals("联系电话：13800000001", text(info, R.id.phone));
        assertEquals("服务特长：法律咨询,义务讲解", text(info, R.id.spe));
        assertEquals("审核状态：待审核", text(info, R.id.state));
    }

    @Test
    public void volunteerColumnRejectsAnApplication() throws Exception {
        // The 志愿服务 column hosts the same review list in its own fragment manager.
        BaseActivity column = openColumn("志愿服务");
        assertEquals("志愿服务", text(column.getWindow().getDecorView(), R.id.barTitle));
        RecyclerView waiting = list(column.getSupportFragmentManager(), "陈伟");
        row(waiting, R.id.name, "陈伟").findViewById(R.id.operate).performClick();
        popup().findViewById(R.id.no_pass).performClick();
        waitFor(() -> !texts(waiting, R.id.name).contains("陈伟"));
        assertEquals("审核状态：不通过", text(info(7003), R.id.state));
    }

    @Test
    public void volunteerReviewAnsweredAfterTheColumnClosedIsDropped() throws Exception {
        // The reply to the pass is queued, the loop waits until the request has taken it, and the
        // column is then destroyed. The test waits a second after that for the reply to be handled
        // with the screen gone, and passes if nothing fails meanwhile.
        Class<BaseActivity> cls = (Class<BaseActivity>) ColumnsManger.getInstance().getClass("志愿服务", true);
        ActivityController<BaseActivity> column = Robolectric.buildActivity(cls, new Intent(main, cls).putExtra("_title", "志愿服务")).setup();
        row(list(column.get().getSupportFragmentManager(), null), 0).findViewById(R.id.operate).performClick();
        StubServer.nextReplies().put("mobile/volunteer/approveMobileVol", "{\"status\":1}");
        popup().findViewById(R.id.pass).performClick();
        while (!StubServer.nextReplies().isEmpty()) {
            Thread.sleep(5);
        }
        column.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void adminOrganLifeListsTheMeetings() throws Exception {
        // As an admin, 组织生活 lists the meetings of the own committee.
        View screen = openColumn("组织生活").getWindow().getDecorView();
        RecyclerView meetings = screen.findViewById(R.id.xrecycleview);
        waitFor(() -> meetings.getAdapter().getItemCount() > 0);
        assertEquals("组织生活", text(screen, R.id.barTitle));
        assertEquals("[机关党委委员会]", texts(meetings, R.id.title).toString());
    }

    @SuppressWarnings("unchecked")
    private BaseActivity openColumn(String title) {
        Class<BaseActivity> cls = (Class<BaseActivity>) ColumnsManger.getInstance().getClass(title, true);
        return Robolectric.buildActivity(cls, new Intent(main, cls).putExtra("_title", title)).setup().get();
    }

    /**
     * The info screen fills its fields after loading, so the wait on a non-empty name ends once
     * they are shown.
     */
    private View info(long volId) throws Exception {
        View info = Robolectric.buildActivity(VolunerInfoActivity_.class,
                VolunerInfoActivity_.intent(main).volId(volId).get()).setup().get().getWindow().getDecorView();
        waitFor(() -> !text(info, R.id.name).isEmpty());
        return info;
    }

    /**
     * Unlike a search on shown views only, this also matches hidden views, so the null check after
     * the home refresh covers hidden copies too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
