/*
 * Logs in as a member or an admin, opens MainActivity_ and checks which tabs each role sees. It
 * also checks the home pages filled from the server and the screens started from tiles, articles,
 * the more link and the search box. The tab fragments are reached through MainFragment's child
 * fragment manager with tabs. Views are found by their exact text with a depth-first search, and
 * clickText taps the parent of that text and returns the intent it started. One test edits the
 * member's home columns and undoes the edit before it ends.
 */
package cn.brilelix.partybuild.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.home.ColumnActivity_;
import cn.brilelix.partybuild.activity.home.MoreArticlesActivity_;
import cn.brilelix.partybuild.activity.roomreception.RoomReceptionActivity_;
import cn.brilelix.partybuild.admin.activity.organlife.SysOrganLifeActivity_;
import cn.brilelix.partybuild.admin.fragment.center.AdminCenterFragment;
import cn.brilelix.partybuild.admin.fragment.home.SysHomeFragment;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.fragment.myhome.HomeFragment222;
import cn.brilelix.partybuild.fragment.sort.SortListFragment;
import cn.brilelix.partybuild.map.MarkerMapActivity_;
import cn.brilelix.partybuild.net.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen after login and the home pages it opens, on a screen tall enough for every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class MainFragmentTest extends TestSupport {

    /**
     * Logs in before the activity is built, so the main screen is set up for that user's role.
     */
    private MainActivity_ openMain(String uid) throws Exception {
        loginAs(uid, "123456");
        return Robolectric.buildActivity(MainActivity_.class).setup().get();
    }

    private static FragmentManager tabs(MainActivity_ main) {
        return main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG).getChildFragmentManager();
    }

    /**
     * Searches depth first, children in index order, so when several views show the same text the
     * first one found wins. Returns null when nothing matches, and the waits read that as not yet
     * shown.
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

    /**
     * Only VISIBLE children count, so tabs hidden for the role drop out. Each child is read as a
     * TextView, and the RadioButton tabs are TextViews.
     */
    private static List<String> shownTabs(MainActivity_ main) {
        List<String> shown = new ArrayList<>();
        ViewGroup tabview = (ViewGroup) main.findViewById(R.id.tabview);
        for (int i = 0; i < tabview.getChildCount(); i++) {
            if (tabview.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(((TextView) tabview.getChildAt(i)).getText().toString());
            }
        }
        return shown;
    }

    /**
     * Waits for the text to appear and clicks its parent, the row or tile holding the label.
     * Returns the intent that the click started, or null if it started none.
     */
    private static Intent clickText(final MainActivity_ main, final String text) throws Exception {
        waitFor(() -> findText(main.getWindow().getDecorView(), text) != null);
        ((View) findText(main.getWindow().getDecorView(), text).getParent()).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void memberSeesMemberTabsWithHomeAndSwitches() throws Exception {
        MainActivity_ main = openMain("member");
        // The home tab fragment is added after setup, so the checks wait for it before reading the
        // tabs.
        waitFor(() -> tabs(main).findFragmentByTag(HomeFragment222.TAG) != null);
        assertEquals(List.of("首页", "资讯", "互动交流", "我的"), shownTabs(main));
        assertTrue(((RadioButton) main.findViewById(R.id.homeTab)).isChecked());
        assertTrue(tabs(main).findFragmentByTag(HomeFragment222.TAG).isVisible());

        // Switching tabs must add the information list and hide the home fragment without removing
        // it; the admin home fragment is never added for a member.
        main.findViewById(R.id.informationTab).performClick();
        waitFor(() -> tabs(main).findFragmentByTag(SortListFragment.TAG) != null);
        assertTrue(tabs(main).findFragmentByTag(SortListFragment.TAG).isAdded());
        assertFalse(tabs(main).findFragmentByTag(SortListFragment.TAG).isHidden());
        assertTrue(tabs(main).findFragmentByTag(HomeFragment222.TAG).isHidden());
        assertNull(tabs(main).findFragmentByTag(SysHomeFragment.TAG));
    }

    @Test
    public void adminSeesSystemTabsAndItsHome() throws Exception {
        final MainActivity_ main = openMain("admin");
        // Waiting for an article column heading makes sure the home data from the server has been
        // drawn before any text is searched.
        waitFor(() -> findText(main.getWindow().getDecorView(), "党建要闻") != null);
        assertEquals(List.of("系统首页", "政治体检", "管理中心"), shownTabs(main));
        assertTrue(((RadioButton) main.findViewById(R.id.sysHomeTab)).isChecked());
        assertTrue(tabs(main).findFragmentByTag(SysHomeFragment.TAG).isVisible());
        View home = main.getWindow().getDecorView();
        // the seven checked pc columns, the notices and the other columns of the server
        assertTrue(findText(home, "驻室接待") != null && findText(home, "党建指导员") != null && findText(home, "全部") != null);
        assertNull(findText(home, "意见建议"));
        assertTrue(findText(home, "关于开展七月主题党日活动的通知") != null);
        assertTrue(findText(home, "机关党建质量提升年活动启动") != null);

        // getImage with true must resolve this column to ic_zflx_big.
        assertEquals(R.drawable.ic_zflx_big, ColumnsManger.getInstance().getImage(main, "走访联系", true));

        // On the admin home, the organisation life tile opens SysOrganLifeActivity_ with the tile
        // text as its title.
        Intent column = clickText(main, "组织生活");
        assertEquals(SysOrganLifeActivity_.class.getName(), column.getComponent().getClassName());
        assertEquals("组织生活", column.getStringExtra("_title"));

        // Leaving the system home hides its fragment rather than removing it.
        main.findViewById(R.id.sysAdminCenterTab).performClick();
        waitFor(() -> tabs(main).findFragmentByTag(AdminCenterFragment.TAG) != null);
        assertTrue(tabs(main).findFragmentByTag(SysHomeFragment.TAG).isHidden());
    }

    @Test
    public void memberHomeShowsServerFiguresColumnsAndArticles() throws Exception {
        final MainActivity_ main = openMain("member");
        waitFor(() -> findText(main.getWindow().getDecorView(), "学习园地") != null);
        View home = main.getWindow().getDecorView();
        // The header figures come from the server, so the member's name, score and meeting counts
        // must all be shown.
        assertTrue(findText(home, "张明") != null && findText(home, "86") != null);
        assertTrue(findText(home, "三会一课3次") != null && findText(home, "其他会议1次") != null);
        for (String column : new String[]{"驻室接待", "走访联系", "结对帮扶", "先锋论坛", "承诺践诺", "微心愿", "微服务", "全部"}) {
            assertTrue(column, findText(home, column) != null);
        }
        // The map column is not on the default member home; the editing test adds it and then
        // removes it again.
        assertNull(findText(home, "党建地图"));
        assertTrue(findText(home, "党建要闻") != null);
        assertTrue(findText(home, "基层党组织标准化建设经验交流会举行") != null);
        // the home shows the three newest articles of a column
        assertNull(findText(home, "第一党支部开展廉政教育"));
    }

    @Test
    public void memberHomeHeaderFollowsItsFunctionsAcrossRefreshes() throws Exception {
        // The reply template leaves a %s slot in data after StaticsVO. It is filled with an empty
        // string for the first reply and with an indexFunction array for the refreshes.
        String home = "{\"status\":1,\"data\":{\"StaticsVO\":{\"score\":\"86\",\"ranking\":\"3\"}%s}}";
        StubServer.nextReplies().put("mobile/frontIndex/getAppIndex3", String.format(home, ""));
        MainActivity_ main = openMain("member");
        waitFor(() -> findText(main.getWindow().getDecorView(), "86") != null);
        BaseRecycleFragment tab = (BaseRecycleFragment) tabs(main).findFragmentByTag(HomeFragment222.TAG);
        StubServer.nextReplies().put("mobile/frontIndex/getAppIndex3", String.format(home, ",\"indexFunction\":[{\"name\":\"学习任务\"}]"));
        tab.onRefresh();
        // With one indexFunction entry in the same reply, the header pager is expected to have one
        // page after the first refresh and two after the second.
        waitFor(() -> pages(tab) == 1);
        tab.onRefresh();
        waitFor(() -> pages(tab) == 2);
        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
    }

    /**
     * Returns 0 while the pager or its adapter is missing, so the waits can poll before the header
     * is built.
     */
    private static int pages(BaseRecycleFragment tab) {
        ViewPager pager = tab.getView().findViewById(R.id.viewPager);
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Test
    public void columnTileOpensItsScreenWithTitle() throws Exception {
        MainActivity_ main = openMain("member");
        // Tiles pass their text as _title, and the all tile opens ColumnActivity_.
        Intent column = clickText(main, "驻室接待");
        assertEquals(RoomReceptionActivity_.class.getName(), column.getComponent().getClassName());
        assertEquals("驻室接待", column.getStringExtra("_title"));

        Intent all = clickText(main, "全部");
        assertEquals(ColumnActivity_.class.getName(), all.getComponent().getClassName());
        assertEquals("全部", all.getStringExtra("_title"));
    }

    @Test
    public void memberAllTileEditsTheMemberHomeColumns() throws Exception {
        final MainActivity_ main = openMain("member");
        // The editor is built from the intent the all tile started, so it edits the columns of the
        // member's home.
        View editor = Robolectric.buildActivity(ColumnActivity_.class, clickText(main, "全部")).setup().get()
                .getWindow().getDecorView();
        // The first tap on edit enters edit mode. The taps between the two edit taps remove 微服务
        // and add 党建地图, and the second edit tap leaves edit mode.
        editor.findViewById(R.id.edit).performClick();
        tapColumn(editor, "微服务");
        tapColumn(editor, "党建地图");
        editor.findViewById(R.id.edit).performClick();

        ((BaseRecycleFragment) tabs(main).findFragmentByTag(HomeFragment222.TAG)).onRefresh();
        // After the refresh, the home must offer the added map tile, which opens
        // MarkerMapActivity_, and no longer show the removed one.
        Intent map = clickText(main, "党建地图");
        assertEquals(MarkerMapActivity_.class.getName(), map.getComponent().getClassName());
        assertNull(findText(main.getWindow().getDecorView(), "微服务"));

        // puts the columns back for the other tests
        editor.findViewById(R.id.edit).performClick();
        // Taps the two columns in reverse order to undo the earlier edit.
        tapColumn(editor, "党建地图");
        tapColumn(editor, "微服务");
    }

    /**
     * Waits for the title, then clicks the grandparent of the title text, the view in the editor's
     * column cell that takes the tap.
     */
    private static void tapColumn(View editor, String title) throws Exception {
        waitFor(() -> findText(editor, title) != null);
        ((View) findText(editor, title).getParent().getParent()).performClick();
    }

    @Test
    public void articleOpensWebViewWithTitleAndUrl() throws Exception {
        MainActivity_ main = openMain("member");
        // The article's title text is clicked, so the intent must carry that title and the cms
        // article url with id 301.
        Intent article = clickText(main, "机关党建质量提升年活动启动");
        assertEquals(WebViewActivity_.class.getName(), article.getComponent().getClassName());
        assertEquals("机关党建质量提升年活动启动", article.getStringExtra("_title"));
        String url = article.getStringExtra("_url");
        assertEquals(Constants.HOST_API + "mobile/cms/getArticle?id=301", url);

        // The web screen must show the same title in its bar and load the exact url from the
        // intent.
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, article).setup().get();
        assertEquals("机关党建质量提升年活动启动", ((TextView) web.findViewById(R.id.barTitle)).getText().toString());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void moreLinkListsAllArticlesOfTheColumn() throws Exception {
        final MainActivity_ main = openMain("member");
        waitFor(() -> findText(main.getWindow().getDecorView(), "党建要闻") != null);
        // The more button is looked up in the parent of the column heading, so it is that column's
        // button and not another column's.
        View row = (View) findText(main.getWindow().getDecorView(), "党建要闻").getParent();
        row.findViewById(R.id.more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreArticlesActivity_.class.getName(), more.getComponent().getClassName());
        // MoreArticlesActivity_ takes its title under the key title, not _title as the other
        // screens do.
        assertEquals("党建要闻", more.getStringExtra("title"));

        final MoreArticlesActivity_ list = Robolectric.buildActivity(MoreArticlesActivity_.class, more).setup().get();
        // The full list must include the article that the member's home leaves out, and must leave
        // out 党章学习要点.
        waitFor(() -> findText(list.getWindow().getDecorView(), "第一党支部开展廉政教育") != null);
        assertTrue(findText(list.getWindow().getDecorView(), "党员志愿服务走进社区") != null);
        assertNull(findText(list.getWindow().getDecorView(), "党章学习要点"));
    }

    @Test
    public void adminSearchListsMatchingArticles() throws Exception {
        final MainActivity_ main = openMain("admin");
        // The keywords box appears only once the admin home has been added, so the test waits
        // before using it.
        waitFor(() -> main.findViewById(R.id.keywords) != null);
        EditText keywords = (EditText) main.findViewById(R.id.keywords);
        keywords.setText("党史");
        // Sending IME_ACTION_SEARCH to the box starts the list screen with a title that begins
        // with 搜索-- and a url built on Constants.searchKey.
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(MoreArticlesActivity_.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索--党史", search.getStringExtra("title"));
        assertEquals(Constants.searchKey + "%E5%85%9A%E5%8F%B2", search.getStringExtra("url"));

        final MoreArticlesActivity_ list = Robolectric.buildActivity(MoreArticlesActivity_.class, search).setup().get();
        // Only articles matching the keyword are expected, so an article without it must stay out
        // of the list.
        waitFor(() -> findText(list.getWindow().getDecorView(), "党史学习教育专题辅导") != null);
        assertFalse(findText(list.getWindow().getDecorView(), "党章学习要点") != null);
    }
}
