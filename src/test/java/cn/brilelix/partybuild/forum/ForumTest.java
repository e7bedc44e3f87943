/*
 * Checks the forum lists from two entry points. The connect tab of the main screen pages the
 * member's posts and opens one in WebViewActivity_. The forum column lets an admin add a post
 * through AddForumActivity_ and see it after a refresh. On the main screen, ForumFragment is
 * nested in MainFragment's child fragment manager, so forum and list look it up there. Titles are
 * read through Rows from every bound row, whether it is on screen or not.
 */
package cn.brilelix.partybuild.forum;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.forum.AddForumActivity_;
import cn.brilelix.partybuild.activity.forum.ForumActivity_;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.forum.ForumFragment;
import cn.brilelix.partybuild.net.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static cn.brilelix.partybuild.forum.Rows.row;
import static cn.brilelix.partybuild.forum.Rows.text;
import static cn.brilelix.partybuild.forum.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForumTest extends TestSupport {

    @Test
    public void connectTabPagesTheOrganisationsPostsAndOpensOne() throws Exception {
        loginAs("member", "123456");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.connectTab).performClick();
        // The fragment is created only after the tab tap and its rows load later, so the wait
        // checks both; reading list before forum returns non-null would fail.
        waitFor(() -> forum(main) != null && list(forum(main)).getAdapter().getItemCount() > 0);
        ForumFragment fragment = forum(main);
        RecyclerView list = list(fragment);
        assertEquals("互动交流", text(fragment.getView(), R.id.title));
        // The first page holds ten posts; the title checked as absent here is expected only after
        // the next page loads.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(texts(list, R.id.title).contains("新党员入党宣誓感言"));
        assertFalse(texts(list, R.id.title).contains("学习贯彻党的二十大精神心得"));

        // onLoadMore is called directly to fetch the next page. Rows must then be appended past
        // ten, while the post listed in the admin's forum column stays out.
        fragment.onLoadMore();
        waitFor(() -> list.getAdapter().getItemCount() > 10);
        assertTrue(texts(list, R.id.title).contains("学习贯彻党的二十大精神心得"));
        assertFalse(texts(list, R.id.title).contains("机关党委工作部署交流"));

        // The row is found by title, so the checks do not depend on where paging placed the post.
        int at = texts(list, R.id.title).indexOf("新党员入党宣誓感言");
        assertEquals("王强", text(row(list, at), R.id.person));
        assertEquals("阅：21", text(row(list, at), R.id.readNum));
        row(list, at).performClick();
        // The tap starts the detail screen from main, so the intent is read from main and must
        // carry the post title and the detail url with id 2012.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("新党员入党宣誓感言", open.getStringExtra("_title"));
        assertEquals(Constants.HOST_API + "mobile/bbs/getPostDetail?id=2012", open.getStringExtra("_url"));
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, open).setup().get();
        assertEquals("新党员入党宣誓感言", text(web.getWindow().getDecorView(), R.id.barTitle));
        assertEquals(open.getStringExtra("_url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void addedPostShowsInTheOrganisationsForum() throws Exception {
        loginAs("admin", "123456");
        Intent column = new Intent(RuntimeEnvironment.getApplication(), ColumnsManger.getInstance().getClass("先锋论坛", false))
                .putExtra("_title", "先锋论坛");
        ForumActivity_ forum = Robolectric.buildActivity(ForumActivity_.class, column).setup().get();
        ForumFragment fragment = (ForumFragment) forum.getSupportFragmentManager().findFragmentByTag(ForumFragment.TAG);
        // Waits for forumPlatesJson before rightText is tapped, because the add form is checked
        // right after for its plate name.
        waitFor(() -> fragment.forumPlatesJson != null);
        assertEquals("先锋论坛", text(forum.getWindow().getDecorView(), R.id.barTitle));
        assertEquals(List.of("机关党委工作部署交流"), texts(list(fragment), R.id.title));

        forum.findViewById(R.id.rightText).performClick();
        Intent add = shadowOf(forum).getNextStartedActivity();
        assertEquals(AddForumActivity_.class.getName(), add.getComponent().getClassName());
        AddForumActivity_ form = Robolectric.buildActivity(AddForumActivity_.class, add).setup().get();
        // Only the content is filled at first, so submitting must be refused with the toast asking
        // for a title while the form stays open.
        assertEquals("党建交流", text(form.getWindow().getDecorView(), R.id.plate));
        ((EditText) form.findViewById(R.id.content)).setText("各支部按季度报送。");
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> "请填写标题！".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) form.findViewById(R.id.title)).setText("季度党建工作报送");
        form.findViewById(R.id.submit).performClick();
        // Once the title is filled, the same submit is expected to close the form and toast
        // success.
        waitFor(() -> form.isFinishing() && "发布成功！".equals(ShadowToast.getTextOfLatestToast()));

        // onRefresh reloads the list. It must then hold two posts, with the new one first under
        // the admin's name.
        fragment.onRefresh();
        waitFor(() -> list(fragment).getAdapter().getItemCount() == 2);
        assertEquals("季度党建工作报送", texts(list(fragment), R.id.title).get(0));
        assertEquals("王书记", text(row(list(fragment), 0), R.id.person));
    }

    /**
     * Returns null until MainFragment's child manager has added the forum fragment, which is why
     * the wait checks it for null first.
     */
    private static ForumFragment forum(MainActivity_ main) {
        return (ForumFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(ForumFragment.TAG);
    }

    private static RecyclerView list(ForumFragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.xrecycleview);
    }
}
