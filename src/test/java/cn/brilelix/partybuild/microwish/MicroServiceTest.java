/*
 * Robolectric tests for the micro-service column cover three things: the activity list with its
 * state icons and date ranges, how a row rebinds when reused, and the two ranking tabs, one by
 * count and one by hours. Tabs and rows are read through the WishTestSupport helpers, and one test
 * queues a stub reply to control the list's data.
 */
package cn.brilelix.partybuild.microwish;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MicroServiceTest extends WishTestSupport {

    @Test
    public void serviceActivitiesShowTheirStatesAndTimes() throws Exception {
        loginAs("member", "123456");
        Activity a = openTile("微服务").get();
        assertEquals("微服务", text(a, R.id.barTitle));
        RecyclerView list = tabList(a, 0);
        assertEquals(Arrays.asList("社区义诊", "关爱空巢老人", "文明交通引导"), texts(list, R.id.content));
        View first = row(list, 0);
        // The time column joins the start and end dates with a tilde, so a one-day service repeats
        // its date.
        assertEquals("2023-05-10~2023-05-10", text(first, R.id.time));
        assertEquals("医疗卫生", text(first, R.id.serviceType));
        assertEquals("泉城路社区卫生站", text(first, R.id.address));
        // Each state shows its own icon, compared by the resource id its drawable was created
        // from.
        assertEquals(R.mipmap.icon_end, image(first, R.id.state));
        assertEquals(R.mipmap.icon_ing, image(row(list, 1), R.id.state));
        assertEquals(R.mipmap.icon_start, image(row(list, 2), R.id.state));
    }

    @Test
    public void reusedRowShowsNothingOfTheServiceBefore() throws Exception {
        loginAs("member", "123456");
        // The second item is an empty object. Rebinding the row that showed the first item must
        // therefore clear every text rather than keep the earlier service's.
        StubServer.nextReplies().put("mobile/miniMicroService/getServiceList", "{\"status\":1,\"data\":{\"pageCount\":1,\"data\":"
                + "[{\"actiTitle\":\"社区义诊\",\"serviceAddress\":\"卫生站\",\"serviceType1\":\"医疗卫生\",\"actiStartDate\":\"2023-05-10\",\"actiEndDate\":\"2023-05-10\"},{}]}}");
        View row = reuse(tabList(openTile("微服务").get(), 0), 0, 1);
        for (int id : new int[]{R.id.content, R.id.address, R.id.serviceType, R.id.time}) {
            assertEquals("", text(row, id));
        }
    }

    @Test
    public void rankingsByCountAndByHoursShowTheUsersPlace() throws Exception {
        loginAs("member", "123456");
        Activity a = openTile("微服务").get();
        // Tab 1 ranks by count. The user is second with 2 against the leader's 3, so the header
        // shows a gap of 3 - 2 = 1.
        View byCount = tab(a, 1);
        assertEquals(Arrays.asList("李华", "张明", "王强", "赵平"), texts(list(byCount), R.id.name));
        assertEquals(Arrays.asList("3次", "2次", "1次", "1次"), texts(list(byCount), R.id.score));
        View header = byCount.findViewById(R.id.sort_header);
        assertEquals("2", text(header, R.id.sortNum));
        assertEquals("2次", text(header, R.id.score));
        assertEquals("距离上一名还差 1次再接再厉", text(header, R.id.other));

        // Tab 2 ranks by hours. The user leads with 20.5, has nobody above to close on, and so the
        // gap line is hidden.
        View byTime = tab(a, 2);
        assertEquals(Arrays.asList("张明", "赵平", "李华", "王强"), texts(list(byTime), R.id.name));
        assertEquals(Arrays.asList("20.5小时", "16小时", "12小时", "3小时"), texts(list(byTime), R.id.score));
        header = byTime.findViewById(R.id.sort_header);
        assertEquals("1", text(header, R.id.sortNum));
        assertEquals("20.5小时", text(header, R.id.score));
        assertEquals(View.GONE, header.findViewById(R.id.other).getVisibility());
    }
}
