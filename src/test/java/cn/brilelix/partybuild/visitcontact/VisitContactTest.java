/*
 * Robolectric tests of the 走访联系 screens and the help (帮扶) variant, run against the stub server.
 * They cover the dashboard's finish rate and its two rings, picking a contact, and submitting a
 * record with a map address and a photo. They also cover the form's checks in order, editing and
 * deleting records, and the record list's search, state filter and personal view. Screens are
 * opened through a home tile or directly with extras via VisitTestSupport. Each screen a tap
 * starts is rebuilt from its intent with next(). Where only the list or edit path is under test,
 * records are created on the server with addRecord rather than through the form.
 */
package cn.brilelix.partybuild.visitcontact;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.ContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.activity.visitcontact.VisitRecordsActivity_;
import cn.brilelix.partybuild.map.SelectPointMapActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VisitContactTest extends VisitTestSupport {

    /**
     * Builds the extras a contact hands on, the same three keys the help test finds on the intent
     * a contact row starts; type is "visit" or "help".
     */
    private static Map<String, Object> contact(String name, long id, String type) {
        Map<String, Object> map = new HashMap<>();
        map.put("visitObjectName", name);
        map.put("partyVisitId", id);
        map.put("type", type);
        return map;
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Finds the first row whose view shows the text. If no row shows it, indexOf gives -1, no
     * holder exists there and row() throws a NullPointerException.
     */
    private static View rowWith(RecyclerView rv, int id, String text) {
        return row(rv, texts(rv, id).indexOf(text));
    }

    /**
     * Taps the positive button of the latest dialog, which must be a support AlertDialog or the
     * cast fails.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dashboardCountsTheRecordsOfTheYear() throws Exception {
        loginAs("admin", "123456");
        ActivityController<Activity> controller = openTile("走访联系");
        final Activity dashboard = controller.get();
        assertEquals("走访联系", text(dashboard, R.id.barTitle));
        // The second ring's b reaching 3 is the sign that the server's counts have arrived; only
        // then are the other values read.
        waitFor(() -> chart(dashboard, R.id.circular_statistics2)[1] == 3);
        assertEquals("党员王书记", text(dashboard, R.id.member));
        // The rate agrees with the first ring read as a of a+b: 0 of 0+2 gives 0%, and after one
        // more object is visited, 1 of 1+1 gives 50%.
        assertEquals("0%", text(dashboard, R.id.finish_rate));
        assertArrayEquals(new int[]{0, 2}, chart(dashboard, R.id.circular_statistics));
        assertArrayEquals(new int[]{1, 3}, chart(dashboard, R.id.circular_statistics2));

        addRecord((BaseActivity) dashboard, 2006, "节日走访慰问");
        // Pausing and resuming is how the test makes the dashboard fetch its counts again after
        // the record is posted.
        controller.pause().resume();
        waitFor(() -> chart(dashboard, R.id.circular_statistics2)[0] == 2);
        assertEquals("50%", text(dashboard, R.id.finish_rate));
        assertArrayEquals(new int[]{1, 1}, chart(dashboard, R.id.circular_statistics));

        // a year with no planned visits draws an empty ring
        StubServer.nextReplies().put("mobile/visit/getVisitBaseInfo", "{\"status\":1,\"data\":{\"finishedVisits\":0,\"unFinishedVisits\":0}}");
        controller.pause().resume();
        waitFor(() -> chart(dashboard, R.id.circular_statistics2)[0] == 0);
        // sweepDegrees must be exactly 0 with a zero delta, so a 0/0 share that came out as NaN
        // would fail here.
        Object ring = ReflectionHelpers.getField(dashboard.findViewById(R.id.circular_statistics2), "val");
        assertEquals(0f, (float) ReflectionHelpers.getField(ring, "sweepDegrees"), 0f);
    }

    @Test
    public void addHelpRecordListsTheHelpContacts() throws Exception {
        loginAs("member", "123456");
        Activity dashboard = openTile("走访联系").get();
        dashboard.findViewById(R.id.add_help_record).performClick();
        // The add button starts the contact picker, rebuilt here from that intent; its list loads
        // asynchronously, hence the wait.
        final ContactActivity_ contacts = next(dashboard);
        waitFor(() -> list(contacts).getAdapter().getItemCount() > 0);
        assertEquals("选择帮扶对象", text(contacts, R.id.barTitle));
        assertEquals(Arrays.asList("孙大妈", "周小明"), texts(list(contacts), R.id.name));

        // Tapping a help contact starts the form with the contact's extras and closes the picker,
        // as the checks below show.
        row(list(contacts), 1).performClick();
        Intent form = shadowOf(contacts).getNextStartedActivity();
        assertEquals(AddContactActivity_.class.getName(), form.getComponent().getClassName());
        assertEquals("周小明", form.getStringExtra("visitObjectName"));
        assertEquals(2102L, form.getLongExtra("partyVisitId", 0));
        assertEquals("help", form.getStringExtra("type"));
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void newVisitRecordWithPhotoIsListed() throws Exception {
        loginAs("member", "123456");
        Activity dashboard = openTile("走访联系").get();
        dashboard.findViewById(R.id.add_record).performClick();
        final ContactActivity_ contacts = next(dashboard);
        waitFor(() -> list(contacts).getAdapter().getItemCount() > 0);
        // The chosen row is located by its name text rather than by position.
        rowWith(list(contacts), R.id.name, "赵师傅").performClick();
        final AddContactActivity_ form = next(contacts);
        assertEquals("添加走访记录", text(form, R.id.barTitle));
        assertEquals("赵师傅", text(form, R.id.name));

        // pickQuestion waits until the problem-type dictionary has loaded. Item 1 is expected to
        // read 医疗卫生.
        pickQuestion(form, 1);
        assertEquals("医疗卫生", text(form, R.id.question));
        set(form, R.id.question_detail, "帮助联系社区医生");
        set(form, R.id.toOther, "李华");

        // The position field starts the map picker for a result. The test builds that activity
        // from the same intent, fills its address and confirms. It then feeds the map's result
        // code and intent back to the form.
        form.findViewById(R.id.position).performClick();
        ShadowActivity.IntentForResult mapRequest = shadowOf(form).getNextStartedActivityForResult();
        SelectPointMapActivity_ map = Robolectric.buildActivity(SelectPointMapActivity_.class, mapRequest.intent).setup().get();
        set(map, R.id.address, "泉城路社区9号楼");
        map.findViewById(R.id.sure).performClick();
        shadowOf(form).receiveResult(mapRequest.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("泉城路社区9号楼", text(form, R.id.address));

        RecyclerView photos = (RecyclerView) form.findViewById(R.id.photo_recy);
        // Tapping the first photo cell shows a list dialog. Its first item starts a request for a
        // result, which is answered with a three-byte temporary file under the extra mSelItems.
        row(photos, 0).performClick();
        pick(0);
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        File pic = File.createTempFile("visit", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        ArrayList<PicItem> selected = new ArrayList<>();
        selected.add(new PicItem(pic.getName(), pic.getPath()));
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelItems", selected));
        // After the one chosen picture, the photo list is expected to hold two items; the reopened
        // record below shows the same count.
        assertEquals(2, photos.getAdapter().getItemCount());

        form.findViewById(R.id.submit).performClick();
        // A finishing form and the success toast are the only signs of a saved record.
        waitFor(form::isFinishing);
        waitToast("提交成功！");

        // The record list is opened directly for the same contact, id 2003, to see the saved
        // record from the server.
        final VisitRecordsActivity_ records = open(VisitRecordsActivity_.class, contact("赵师傅", 2003, "visit"));
        waitFor(() -> list(records).getAdapter().getItemCount() > 0);
        assertEquals("走访对象：赵师傅", text(records, R.id.barTitle));
        assertEquals(Arrays.asList("地址：泉城路社区9号楼"), texts(list(records), R.id.address));
        row(list(records), 0).performClick();
        final AddContactActivity_ saved = next(records);
        // The saved record's fields load after the form opens, so the test waits for one of them
        // before checking the others.
        waitFor(() -> "李华".equals(text(saved, R.id.toOther)));
        assertEquals("医疗卫生", text(saved, R.id.question));
        assertEquals(2, ((RecyclerView) saved.findViewById(R.id.photo_recy)).getAdapter().getItemCount());
    }

    @Test
    public void formChecksItsFieldsAndNeedsAContact() throws Exception {
        loginAs("member", "123456");
        Map<String, Object> extras = new HashMap<>();
        extras.put("year", 2026);
        extras.put("type", "visit");
        ActivityController<AddContactActivity_> controller = start(AddContactActivity_.class, extras);
        final AddContactActivity_ form = controller.get();
        // Each submit shows one complaint and keeps the form open. The checks come in this order:
        // problem type, address, detail, then the contact.
        form.findViewById(R.id.submit).performClick();
        waitToast("请选择问题类型！");
        pickQuestion(form, 0);
        form.findViewById(R.id.submit).performClick();
        waitToast("请填写走访地点！");
        set(form, R.id.address, "泉城路社区5号楼");
        form.findViewById(R.id.submit).performClick();
        waitToast("请填写走访详情！");
        set(form, R.id.question_detail, "了解就业意向");
        form.findViewById(R.id.submit).performClick();
        waitToast("请选择对象！");
        assertFalse(form.isFinishing());

        // With no contact passed in, tapping the name opens the contact picker.
        form.findViewById(R.id.name).performClick();
        final ContactActivity_ contacts = next(form);
        waitFor(() -> list(contacts).getAdapter().getItemCount() > 0);
        rowWith(list(contacts), R.id.name, "陈阿姨").performClick();
        assertTrue(contacts.isFinishing());
        // The test passes no activity result back. It resumes the form after the picker finishes
        // and expects the chosen name to appear.
        controller.pause().resume();
        assertEquals("陈阿姨", text(form, R.id.name));
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);

        // For a help contact, the problem-type block is hidden, and the first complaint is the
        // address, so no problem type is asked for.
        AddContactActivity_ help = open(AddContactActivity_.class, contact("周小明", 2102, "help"));
        assertEquals("添加帮扶记录", text(help, R.id.barTitle));
        assertEquals(View.GONE, help.findViewById(R.id.question_ly).getVisibility());
        help.findViewById(R.id.submit).performClick();
        waitToast("请填写走访地点！");
    }

    @Test
    public void recordOpensFilledForEditingAndSavesTheChange() throws Exception {
        loginAs("member", "123456");
        final VisitRecordsActivity_ records = open(VisitRecordsActivity_.class, contact("陈阿姨", 2002, "visit"));
        addRecord(records, 2002, "编辑前的详情");
        // The record is posted outside the screen, so onRefresh is called to reload the list. In
        // this list, the R.id.name view shows each record's detail text.
        records.onRefresh();
        waitFor(() -> texts(list(records), R.id.name).contains("编辑前的详情"));
        rowWith(list(records), R.id.name, "编辑前的详情").performClick();
        final AddContactActivity_ form = next(records);
        waitFor(() -> "编辑前的详情".equals(text(form, R.id.question_detail)));
        assertEquals("陈阿姨", text(form, R.id.name));
        assertEquals("社区活动室", text(form, R.id.address));
        pickQuestion(form, 2);
        set(form, R.id.question_detail, "编辑后的详情");
        form.findViewById(R.id.submit).performClick();
        waitFor(form::isFinishing);

        records.onRefresh();
        waitFor(() -> texts(list(records), R.id.name).contains("编辑后的详情"));
        // The old detail must be gone, so the edit changed the same record rather than adding
        // another.
        assertFalse(texts(list(records), R.id.name).contains("编辑前的详情"));
    }

    @Test
    public void recordIsDeletedAfterTheConfirm() throws Exception {
        loginAs("member", "123456");
        final VisitRecordsActivity_ records = open(VisitRecordsActivity_.class, contact("陈阿姨", 2002, "visit"));
        addRecord(records, 2002, "要删除的记录");
        records.onRefresh();
        waitFor(() -> texts(list(records), R.id.name).contains("要删除的记录"));
        // The delete button sits inside the row, and the record is removed only after the confirm
        // dialog's positive button.
        rowWith(list(records), R.id.name, "要删除的记录").findViewById(R.id.del).performClick();
        confirm();
        waitToast("删除成功！");
        waitFor(() -> !texts(list(records), R.id.name).contains("要删除的记录"));
    }

    @Test
    public void recordListSearchesAndFiltersByState() throws Exception {
        loginAs("member", "123456");
        Activity dashboard = openTile("走访联系").get();
        dashboard.findViewById(R.id.look_record).performClick();
        final RecordContactActivity_ contacts = next(dashboard);
        waitFor(() -> list(contacts).getAdapter().getItemCount() == 4);
        assertEquals("走访记录", text(contacts, R.id.barTitle));

        set(contacts, R.id.keyword, "吴");
        // The keyword 吴 narrows the four contacts to one, whose row reports a single visit.
        contacts.findViewById(R.id.search).performClick();
        waitFor(() -> list(contacts).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("已走访1次"), texts(list(contacts), R.id.has_finish));

        set(contacts, R.id.keyword, "");
        contacts.findViewById(R.id.search).performClick();
        waitFor(() -> list(contacts).getAdapter().getItemCount() == 4);
        contacts.findViewById(R.id.state).performClick();
        // Item 2 of the state dialog is 未完成, which keeps 刘大爷 and drops 吴奶奶, the contact already
        // visited once.
        pick(2);
        assertEquals("未完成", text(contacts, R.id.state));
        waitFor(() -> texts(list(contacts), R.id.name).contains("刘大爷") && !texts(list(contacts), R.id.name).contains("吴奶奶"));

        rowWith(list(contacts), R.id.name, "刘大爷").performClick();
        // A contact row starts that contact's record list, carrying its id 2001.
        Intent records = shadowOf(contacts).getNextStartedActivity();
        assertEquals(VisitRecordsActivity_.class.getName(), records.getComponent().getClassName());
        assertEquals(2001L, records.getLongExtra("partyVisitId", 0));
    }

    @Test
    public void myVisitsListOnlyTheUsersContacts() throws Exception {
        loginAs("member", "123456");
        Map<String, Object> extras = new HashMap<>();
        // With flag personal, the screen is titled 我的走访 and lists only the user's own contacts in
        // the order shown.
        extras.put("flag", "personal");
        extras.put("type", "visit");
        final RecordContactActivity_ contacts = open(RecordContactActivity_.class, extras);
        waitFor(() -> list(contacts).getAdapter().getItemCount() > 0);
        assertEquals("我的走访", text(contacts, R.id.barTitle));
        assertEquals(Arrays.asList("刘大爷", "陈阿姨", "赵师傅"), texts(list(contacts), R.id.name));
    }
}
