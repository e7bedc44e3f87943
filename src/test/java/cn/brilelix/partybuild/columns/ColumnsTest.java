/*
 * Opens column tiles as a member and checks the list each column fills and, for some columns, the
 * detail dialog that a tapped row opens. open logs in, opens the tile, checks the bar title and
 * returns the shown list. detail taps a row and reads the message of the dialog that appears.
 */
package cn.brilelix.partybuild.columns;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.microwish.WishTestSupport;

import java.time.LocalDate;
import java.time.Period;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColumnsTest extends WishTestSupport {

    private static RecyclerView open(String title) throws Exception {
        loginAs("member", "123456");
        Activity a = openTile(title).get();
        assertEquals(title, text(a, R.id.barTitle));
        return shownList(a);
    }

    /**
     * Taps the row and gives the message of the detail dialog it opens.
     */
    private static String detail(RecyclerView list, int position) throws Exception {
        // The dialog shown before the tap is kept so that the wait needs a different dialog that
        // is showing. Without this, a dialog left by an earlier detail call would pass at once and
        // its message would be read. The suggestion test calls detail twice on one list, so it
        // depends on this.
        final Dialog before = ShadowDialog.getLatestDialog();
        row(list, position).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void partyMapListsMarkedOrganisationsWithAddresses() throws Exception {
        RecyclerView list = open("党建地图");
        // The map column is expected to list four organisations; only the first row's title and
        // address line are checked.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("机关党委", text(first, R.id.title));
        assertEquals("地址：济南市市中区经四路2号", text(first, R.id.info));
    }

    @Test
    public void organLifeListsMeetingsAndOpensTheirDetail() throws Exception {
        RecyclerView list = open("组织生活");
        assertEquals(Arrays.asList("三月份支部党员大会", "三月份支委会", "专题党课：不忘初心", "二月主题党日"), texts(list, R.id.title));
        assertEquals("支部党员大会  第一党支部", text(row(list, 0), R.id.info));
        assertEquals("2024-03-20 14:30", text(row(list, 0), R.id.time));
        String message = detail(list, 1);
        assertTrue(message.contains("地点：一支部会议室"));
        assertTrue(message.contains("研究部署本季度支部工作计划。"));
    }

    @Test
    public void volunteerServiceListsTheActivities() throws Exception {
        RecyclerView list = open("志愿服务");
        assertEquals(Arrays.asList("社区义诊", "关爱空巢老人", "文明交通引导"), texts(list, R.id.content));
        // The second activity's state icon is compared by its resource id, icon_ing.
        assertEquals(R.mipmap.icon_ing, image(row(list, 1), R.id.state));
    }

    @Test
    public void instructorListsGuideRecordsAndOpensTheirDetail() throws Exception {
        RecyclerView list = open("党建指导员");
        assertEquals(Arrays.asList("指导支部规范开展三会一课", "指导党员发展工作"), texts(list, R.id.title));
        assertEquals("指导员：李华", text(row(list, 0), R.id.info));
        assertTrue(detail(list, 1).contains("讲解发展党员工作流程和材料要求。"));
    }

    @Test
    public void anniversaryListsTheBlessings() throws Exception {
        RecyclerView list = open("政治生日");
        // The anniversary counts change with today's date, so the expected titles are computed
        // with years rather than written out.
        assertEquals(Arrays.asList("张明 入党" + years("2012-07-01") + "周年", "王书记 入党" + years("1998-07-01") + "周年",
                "李华 入党" + years("2016-03-15") + "周年"), texts(list, R.id.title));
        assertEquals("祝贺您政治生日，不忘初心，牢记使命！", text(row(list, 0), R.id.info));
    }

    /**
     * Counts only completed years, because Period.getYears drops any leftover months and days. A
     * member who joined on the first of July gains a year on that day each year and not a day
     * earlier.
     */
    private static int years(String joinDate) {
        return Period.between(LocalDate.parse(joinDate), LocalDate.now()).getYears();
    }

    @Test
    public void suggestionListsSuggestionsAndOpensContentWithReply() throws Exception {
        RecyclerView list = open("意见建议");
        assertEquals(Arrays.asList("建议增加社区夜间照明", "建议开设党员网上学习专栏"), texts(list, R.id.title));
        assertEquals("提出人：张明", text(row(list, 0), R.id.info));
        // The second detail call needs the before check to wait for a new dialog, and the
        // unanswered suggestion must show the placeholder reply.
        assertTrue(detail(list, 0).contains("回复：已转交街道办，计划本月内安装。"));
        assertTrue(detail(list, 1).contains("回复：暂未回复"));
    }
}
