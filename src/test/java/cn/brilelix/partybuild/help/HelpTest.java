/*
 * Robolectric tests for the paired-help column cover four things: the dashboard's yearly counts,
 * picking an object to record help for, saving a help record, and listing and deleting records.
 * Each test logs in through the inherited support methods and opens screens the way the home tile
 * or a button would. It then checks view texts, started intents and toasts once a waited-on
 * condition holds.
 */
package cn.brilelix.partybuild.help;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.help.HelporActivity_;
import cn.brilelix.partybuild.activity.help.RecordHelpActivity_;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.visitcontact.VisitTestSupport;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends VisitTestSupport {

    @Test
    public void dashboardCountsTheHelpedObjectsOfTheYear() throws Exception {
        loginAs("admin", "123456");
        // The chart array holds the finished count first and the total second, so waiting until
        // the total reads 2 lets the dashboard's load finish before any text is checked.
        ActivityController<Activity> controller = openTile("结对帮扶");
        final Activity dashboard = controller.get();
        assertEquals("结对帮扶", text(dashboard, R.id.barTitle));
        waitFor(() -> chart(dashboard, R.id.circular_statistics2)[1] == 2);
        assertEquals("党员王书记", text(dashboard, R.id.member));
        // With 0 of 2 objects helped, the rate reads 0%.
        assertEquals("0%", text(dashboard, R.id.finish_rate));
        assertArrayEquals(new int[]{0, 2}, chart(dashboard, R.id.circular_statistics2));

        // Adds a record for object 2103, then runs a pause and resume cycle so the dashboard shows
        // fresh data. The chart then reads [1, 2] and the rate becomes 1 of 2 = 50%.
        addRecord((BaseActivity) dashboard, 2103, "送去过冬棉被");
        controller.pause().resume();
        waitFor(() -> chart(dashboard, R.id.circular_statistics2)[0] == 1);
        assertEquals("50%", text(dashboard, R.id.finish_rate));
    }

    @Test
    public void addRecordPicksAHelpObject() throws Exception {
        loginAs("member", "123456");
        Activity dashboard = openTile("结对帮扶").get();
        // The add button opens the object picker, and next gives the activity it started, typed as
        // the picker.
        dashboard.findViewById(R.id.add_record).performClick();
        final HelporActivity_ objects = next(dashboard);
        waitFor(() -> list(objects).getAdapter().getItemCount() > 0);
        assertEquals("选择帮扶对象", text(objects, R.id.barTitle));
        assertEquals(Arrays.asList("孙大妈", "周小明"), texts(list(objects), R.id.name));

        // Clicking the first object must start the add-contact form with the object's name, id
        // 2101 and type help. The next test shows the form turning into a help form for that type.
        row(list(objects), 0).performClick();
        Intent form = shadowOf(objects).getNextStartedActivity();
        assertEquals(AddContactActivity_.class.getName(), form.getComponent().getClassName());
        assertEquals("孙大妈", form.getStringExtra("visitObjectName"));
        assertEquals(2101L, form.getLongExtra("partyVisitId", 0));
        assertEquals("help", form.getStringExtra("type"));
    }

    @Test
    public void helpRecordIsSavedWithoutAProblemType() throws Exception {
        loginAs("member", "123456");
        // These extras mirror what the picker passes, plus the current year. The same map opens
        // the record list at the end of the test.
        Map<String, Object> extras = new HashMap<>();
        extras.put("visitObjectName", "周小明");
        extras.put("partyVisitId", 2102L);
        extras.put("year", Calendar.getInstance().get(Calendar.YEAR));
        extras.put("type", "help");
        final AddContactActivity_ form = open(AddContactActivity_.class, extras);
        assertEquals("添加帮扶记录", text(form, R.id.barTitle));
        // With type help the problem-type section is hidden, so the record is submitted with only
        // an address and a detail.
        assertEquals(View.GONE, form.findViewById(R.id.question_ly).getVisibility());
        ((EditText) form.findViewById(R.id.address)).setText("周小明家中");
        ((EditText) form.findViewById(R.id.question_detail)).setText("辅导寒假作业");
        form.findViewById(R.id.submit).performClick();
        // The form finishes itself after a successful submit, and the success toast is checked
        // after that.
        waitFor(form::isFinishing);
        waitToast("提交成功！");

        final RecordHelpActivity_ records = open(RecordHelpActivity_.class, extras);
        // The detail text entered above appears as the row's name in the record list.
        waitFor(() -> texts(list(records), R.id.name).contains("辅导寒假作业"));
    }

    @Test
    public void helpRecordsListAndDeleteOne() throws Exception {
        loginAs("member", "123456");
        Activity dashboard = openTile("结对帮扶").get();
        // The test adds its own record to delete, so the seeded record checked below stays listed.
        addRecord((BaseActivity) dashboard, 2101, "要删除的帮扶");
        dashboard.findViewById(R.id.look_record).performClick();
        final RecordHelpActivity_ records = next(dashboard);
        waitFor(() -> texts(list(records), R.id.name).contains("要删除的帮扶"));
        assertEquals("帮扶记录", text(records, R.id.barTitle));
        // The position is looked up by text rather than assumed, then used to read the state and
        // address columns of that same row.
        int position = texts(list(records), R.id.name).indexOf("要删除的帮扶");
        assertEquals("[未办结]", texts(list(records), R.id.state).get(position));
        assertEquals("地点：社区活动室", texts(list(records), R.id.address).get(position));
        assertTrue(texts(list(records), R.id.name).contains("送去米面油，帮助申请低保"));

        // Delete asks for confirmation. Clicking the positive button of the latest dialog confirms
        // it, and the test then expects the toast and the row's removal.
        row(list(records), position).findViewById(R.id.del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功！");
        waitFor(() -> !texts(list(records), R.id.name).contains("要删除的帮扶"));
    }
}
