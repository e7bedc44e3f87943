/*
 * Robolectric tests for the micro-wish column cover the all-wishes and claimed tabs with their
 * state icons, row rebinding on reuse, and finishing one's own wish through the finish screen.
 * They also cover the finish screen's checks and the claimer ranking. The tabs used are 0 for all
 * wishes, 1 for the user's own, 2 for claimed and 3 for the ranking, all reached through
 * WishTestSupport. The finishing test changes server data, then posts the wish back so the other
 * tests see it unfinished again.
 */
package cn.brilelix.partybuild.microwish;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.voluntaryservice.wish.FinishWishActivity_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MicroWishTest extends WishTestSupport {

    @Test
    public void wishListsShowApprovedWishesAndTheUsersOwnWithStates() throws Exception {
        loginAs("member", "123456");
        Activity a = openTile("微心愿").get();
        assertEquals("微心愿", text(a, R.id.barTitle));

        RecyclerView all = tabList(a, 0);
        // The all tab holds eight rows and leaves out this title, which by the test's name is a
        // wish that is not approved.
        assertEquals(8, all.getAdapter().getItemCount());
        assertFalse(texts(all, R.id.content).contains("社区环境清扫"));
        View first = row(all, 0);
        assertEquals("为独居老人购买一台收音机", text(first, R.id.content));
        assertEquals("刘桂兰", text(first, R.id.name));
        assertEquals("泉城路社区3号楼2单元", text(first, R.id.address));
        // Rows 0, 1 and 2 each carry a different state icon, compared by resource id.
        assertEquals(R.mipmap.icon_not, image(first, R.id.state));
        assertEquals(R.mipmap.icon_identified, image(row(all, 1), R.id.state));
        assertEquals(R.mipmap.icon_complete, image(row(all, 2), R.id.state));

        RecyclerView claimed = tabList(a, 2);
        assertEquals(Arrays.asList("帮助老人学用智能手机", "修理自行车"), texts(claimed, R.id.content));
        assertEquals(R.mipmap.icon_notpast, image(row(claimed, 0), R.id.state));
        assertEquals(R.mipmap.icon_complete, image(row(claimed, 1), R.id.state));
    }

    @Test
    public void reusedRowsShowNothingOfTheWishBefore() throws Exception {
        loginAs("member", "123456");
        // The second wish is an empty object. A holder bound first to the full wish and then to
        // this one must clear every text.
        String wishes = "{\"status\":1,\"data\":{\"pageCount\":1,\"data\":[{\"wishTitle\":\"修理自行车\",\"applyMemname\":\"刘桂兰\","
                + "\"applyMemAddress\":\"泉城路社区\",\"photoUri\":\"files/rr_9001.jpg\"},{}]}}";
        StubServer.nextReplies().put("mobile/miniMicroWish/getWishList", wishes);
        Activity a = openTile("微心愿").get();
        View row = reuse(tabList(a, 0), 0, 1);
        for (int id : new int[]{R.id.content, R.id.name, R.id.address}) {
            assertEquals("", text(row, id));
        }
        // The head picture's uri field is read by reflection and must be cleared too, not left
        // pointing at the first wish's photo.
        assertNull(ReflectionHelpers.getField(row.findViewById(R.id.head_pic), "uri"));

        // 我的心愿, beside the first tab, has loaded before 已认领 asks for the same page
        Fragment mine = ((FragmentStatePagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(1);
        waitFor(() -> mine.getView() != null && list(mine.getView()).getAdapter().getItemCount() > 0);
        // The reply is queued only after the own-wishes tab has rows, so per the comment above,
        // that tab's request for the same page has already been answered.
        StubServer.nextReplies().put("mobile/microWish/getMicroWishPage", wishes);
        row = reuse(tabList(a, 2), 0, 1);
        assertEquals("", text(row, R.id.content));
        assertEquals("", text(row, R.id.name));
    }

    @Test
    public void finishingMyWishStoresTheNoteAndShowsItFinished() throws Exception {
        loginAs("member", "123456");
        ActivityController<Activity> controller = openTile("微心愿");
        Activity a = controller.get();
        final RecyclerView mine = tabList(a, 1);
        assertEquals(Arrays.asList("社区图书角捐书", "慰问困难党员", "为孩子添置书桌"), texts(mine, R.id.content));
        // Own wishes show the publisher with a prefix and give the state as text instead of an
        // icon.
        assertEquals("发布人：张明", text(row(mine, 0), R.id.name));
        assertEquals("未完成", text(row(mine, 0), R.id.state));
        assertEquals("已完成", text(row(mine, 1), R.id.state));

        // Finish on a wish that is already done starts nothing. On the unfinished first row it
        // starts the finish screen carrying wish id 3005.
        row(mine, 1).findViewById(R.id.finish).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        row(mine, 0).findViewById(R.id.finish).performClick();
        // The started intent is built into a live activity so its note field can be filled and
        // submitted.
        final FinishWishActivity_ finish = Robolectric.buildActivity(FinishWishActivity_.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals(3005L, finish.getIntent().getLongExtra("wishId", 0));
        ((EditText) finish.findViewById(R.id.content)).setText("已捐赠图书50册");
        finish.findViewById(R.id.submit).performClick();
        waitFor(() -> finish.isFinishing());

        // The pause and resume cycle makes the list show fresh data, after which row 0 reads done.
        controller.pause().resume();
        waitFor(() -> "已完成".equals(text(row(mine, 0), R.id.state)));

        // puts the wish back for the other tests
        Map<String, Object> params = new HashMap<>();
        // Sets wish 3005 back to the claim status with an empty note, and checks that the reply
        // carries status 1.
        params.put("wishId", 3005L);
        params.put("wishStatus", "Claim");
        params.put("finishContent", "");
        assertTrue(NetHelper.postByFieldMap(Constants.updateMicroWish, ((BaseActivity) a).getRetrofit(), params).contains("\"status\":1"));
    }

    @Test
    public void finishNeedsANoteAndOnlyTheOwnerMayFinish() throws Exception {
        loginAs("member", "123456");
        // Wish 3001 is opened directly, bypassing the list, to try finishing a wish the user does
        // not own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishWishActivity_.class).putExtra("wishId", 3001L);
        final FinishWishActivity_ finish = Robolectric.buildActivity(FinishWishActivity_.class, intent).setup().get();
        // An empty note is rejected first with a toast.
        finish.findViewById(R.id.submit).performClick();
        waitFor(() -> "请填写完成情况".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) finish.findViewById(R.id.content)).setText("已送到");
        finish.findViewById(R.id.submit).performClick();
        // With a note filled in, submitting is refused with the owner-only toast, and the screen
        // stays open.
        waitFor(() -> "只能操作自己的心愿".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(finish.isFinishing());
    }

    @Test
    public void rankingListsClaimersByWishesAndShowsTheUsersPlace() throws Exception {
        loginAs("member", "123456");
        Activity a = openTile("微心愿").get();
        // Tab 3 ranks claimers. The header shows the user second with 2 against the leader's 3, so
        // the gap reads 1, along with the user's name and branch.
        View tab = tab(a, 3);
        RecyclerView sort = list(tab);
        assertEquals(Arrays.asList("李华", "张明", "王强", "赵平"), texts(sort, R.id.name));
        assertEquals(Arrays.asList("3个", "2个", "1个", "1个"), texts(sort, R.id.score));

        View header = tab.findViewById(R.id.sort_header);
        assertEquals("2", text(header, R.id.sortNum));
        assertEquals("张明", text(header, R.id.name));
        assertEquals("第一党支部", text(header, R.id.organ));
        assertEquals("2个", text(header, R.id.score));
        assertTrue(text(header, R.id.other).contains("距离上一名还差 1个 再接再厉"));
    }
}
