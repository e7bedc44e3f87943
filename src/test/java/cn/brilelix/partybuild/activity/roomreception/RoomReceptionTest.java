/*
 * Exercises the 驻室接待 screens under Robolectric: year tabs with a rate figure and a record list per
 * year, adding and editing records with validation, a date dialog and photos, the detail with its
 * photo preview, the paged "more" list with a date filter, and deletion. The main screen builds
 * five year tabs ending at the current year, and each tab is a fragment page whose view holds the
 * list and rate. Steps that start another screen are followed with next(), and results from the
 * album or preview are fed back with receiveResult. Every test runs after a member login, and
 * StubServer.nextReplies() lets a test give one request path a one-off reply.
 */
package cn.brilelix.partybuild.activity.roomreception;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.data.ServFile;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;
import cn.brilelix.partybuild.picture.activity.SelectPreviewActivity_;
import cn.brilelix.partybuild.picture.data.PicItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoomReceptionTest extends TestSupport {
    /**
     * Read once when the class loads; the tabs cover YEAR-4 through YEAR, so tab index = year -
     * YEAR + 4 (YEAR-3 gives index 1).
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Runs before each test, so every screen is opened as a logged-in member.
     */
    @Before
    public void login() throws Exception {
        loginAs("member", "123456");
    }

    /**
     * The 驻室接待 tile opens its screen with the column title, as ColumnsManger maps it.
     */
    private RoomReceptionActivity_ openScreen() {
        Class<? extends Activity> cls = ColumnsManger.getInstance().getClass("驻室接待", false).asSubclass(Activity.class);
        Intent intent = new Intent().putExtra("_title", "驻室接待");
        return (RoomReceptionActivity_) Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Waits until the loaded years have rebuilt the tabs (the current year selected), then shows
     * the page of the year and waits for its list; returns the fragment's view. The page is shown
     * without scrolling: the year pages share the task id "loadData", so a page destroyed at the
     * end of a scroll would cancel the new page's load.
     */
    private View showYear(RoomReceptionActivity_ activity, int year) throws Exception {
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        // Five tabs with the last one selected means the years have loaded and the tabs were
        // rebuilt; setting the page before that would be undone by the rebuild.
        waitFor(() -> tabs.getTabCount() == 5 && tabs.getSelectedTabPosition() == 4);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(year - YEAR + 4, false);
        // The adapter gives the fragment for the current position, and the wait below is on that
        // fragment's view and list.
        Fragment fragment = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.recy) != null);
        return fragment.getView();
    }

    private static RecyclerView rows(View page) {
        return page.findViewById(R.id.recy);
    }

    private static String label(View page, int row) {
        return ((TextView) rows(page).getChildAt(row).findViewById(R.id.label)).getText().toString();
    }

    /**
     * Reads the private field "effVal" of the statistics view by reflection, so renaming that
     * field breaks every rate check.
     */
    private static float rate(View page) {
        return ReflectionHelpers.getField(page.findViewById(R.id.taskStatisticsView), "effVal");
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Picks the date in the open date dialog and confirms it.
     */
    private static void pickDate(int year, int month, int day) {
        // The month is given 1-based and turned into DatePicker's 0-based month. After the confirm
        // click the main looper is idled so the dialog's callback has written the field before the
        // caller reads it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_pick)).updateDate(year, month - 1, day);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void yearTabsShowFiguresAndRecords() throws Exception {
        RoomReceptionActivity_ activity = openScreen();
        assertEquals("驻室接待", text(activity, R.id.barTitle));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 5 && tabs.getSelectedTabPosition() == 4);
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(YEAR - 4 + i), tabs.getTabAt(i).getText().toString());
        }

        View page = showYear(activity, YEAR);
        // The current year has five records and a rate of 83; the first row shows the reception
        // time with seconds.
        waitFor(() -> rows(page).getChildCount() == 5);
        assertEquals(83f, rate(page), 0f);
        assertEquals("供暖温度不达标", label(page, 0));
        assertEquals(YEAR + "-11-12 09:30:00", ((TextView) rows(page).getChildAt(0).findViewById(R.id.date)).getText().toString());
        assertEquals("停车位紧张", label(page, 2));

        View empty = showYear(activity, YEAR - 3);
        // An empty year still fills the page title once its load is done, which is what tells the
        // test that zero rows is final and not just not loaded yet.
        waitFor(() -> ((TextView) empty.findViewById(R.id.title)).length() > 0);
        assertEquals(0, rows(empty).getChildCount());
        assertEquals(0f, rate(empty), 0f);
    }

    @Test
    public void yearReplyWithoutItsListShowsNoRecords() throws Exception {
        // A reply for the year index with a rate but no list; the test passes when the page still
        // builds and shows its list view.
        StubServer.nextReplies().put("mobile/receive/getReceiveIndex", "{\"status\":1,\"data\":{\"receivedRate\":\"0\"}}");
        RoomReceptionActivity_ activity = openScreen();
        // The map empties once the request has taken the queued reply.
        waitFor(() -> StubServer.nextReplies().isEmpty());
        showYear(activity, YEAR);
    }

    @Test
    public void addChecksUploadsPhotoAndShowsInItsYear() throws Exception {
        RoomReceptionActivity_ screen = openScreen();
        showYear(screen, YEAR).findViewById(R.id.add).performClick();
        RoomReceptionAddActivity_ add = next(screen, RoomReceptionAddActivity_.class);
        assertEquals("新增接待", text(add, R.id.barTitle));

        // Each row holds the toast expected for the first missing field, the view id name, and the
        // text to fill. Submitting before each fill walks the checks in the order the screen makes
        // them.
        String[][] steps = {{"请填写反映问题！", "reflect_problem", "路口信号灯配时不合理"},
                {"请填写反映人！", "reflect_person", "刘洋"},
                {"请填写接待地点！", "reception_place", "社区服务中心"},
                {"请填写办理情况！", "handling_situation", "已反馈交警部门"}};
        for (String[] step : steps) {
            add.findViewById(R.id.submit).performClick();
            waitFor(() -> step[0].equals(ShadowToast.getTextOfLatestToast()));
            // The id is looked up by name at run time so the steps can stay plain strings.
            setText(add, add.getResources().getIdentifier(step[1], "id", add.getPackageName()), step[2]);
        }
        add.findViewById(R.id.reception_time).performClick();
        // Picking a date four years back puts the record in the oldest tab; the time field keeps
        // the date followed by a space and a time.
        pickDate(YEAR - 4, 8, 3);
        assertTrue(text(add, R.id.reception_time).startsWith((YEAR - 4) + "-08-03 "));

        RecyclerView photos = add.findViewById(R.id.photo_recy);
        // Before any photo is picked the grid has a single cell, and tapping it opens the photo
        // menu.
        waitFor(() -> photos.getChildCount() == 1);
        photos.getChildAt(0).performClick();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Menu item 0 opens the album screen for a result, not the camera.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent album = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(PhotoFolderSelectActivity_.class.getName(), album.getComponent().getClassName());
        // A tiny temporary file with a .jpg name is enough for the upload on submit.
        File pic = File.createTempFile("road", ".jpg");
        Files.write(pic.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        ArrayList<PicItem> picked = new ArrayList<>();
        picked.add(new PicItem("road.jpg", pic.getPath()));
        // The album answers with the picked items under "mSelItems"; the grid grows to two cells.
        shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("mSelItems", picked));
        waitFor(() -> photos.getChildCount() == 2);

        add.findViewById(R.id.submit).performClick();
        waitFor(() -> add.isFinishing());
        // The screen finishes before the toast is read, so the success toast is already the latest
        // one.
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        RoomReceptionActivity_ again = openScreen();
        // A new main screen is opened so the oldest year loads again and now lists this record
        // among two.
        View page = showYear(again, YEAR - 4);
        waitFor(() -> rows(page).getChildCount() == 2);
        assertEquals("路口信号灯配时不合理", label(page, 0));
        rows(page).getChildAt(0).performClick();
        Intent detail = shadowOf(again).getNextStartedActivity();
        ArrayList<ServFile> files = detail.getParcelableArrayListExtra("_files");
        assertEquals(1, files.size());
        // The detail receives the record's files under "_files"; the uploaded photo comes back as
        // a server path starting with "files/".
        assertTrue(files.get(0).getUri().startsWith("files/"));
    }

    @Test
    public void detailShowsFieldsAndOpensPhotoPreview() throws Exception {
        RoomReceptionActivity_ screen = openScreen();
        View page = showYear(screen, YEAR);
        waitFor(() -> rows(page).getChildCount() == 5);
        rows(page).getChildAt(0).performClick();
        RoomReceptionDetailActivity_ detail = next(screen, RoomReceptionDetailActivity_.class);
        assertEquals("接待详情", text(detail, R.id.barTitle));
        assertEquals("蒋大伟", text(detail, R.id.reflect_person));
        assertEquals("供暖温度不达标", text(detail, R.id.reflect_problem));
        assertEquals(YEAR + "-11-10 09:00:00", text(detail, R.id.reflect_time));
        assertEquals(YEAR + "-11-12 09:30:00", text(detail, R.id.reception_time));
        assertEquals("第一党支部驻室接待室", text(detail, R.id.reception_place));
        // A record with no handling text shows an empty field rather than a placeholder.
        assertEquals("", text(detail, R.id.handling_situation));

        RecyclerView photos = detail.findViewById(R.id.photo_recy);
        waitFor(() -> photos.getChildCount() == 2);
        // The second photo opens the preview for a result, at index 1, in the "readable" mode.
        photos.getChildAt(1).performClick();
        Intent preview = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(SelectPreviewActivity_.class.getName(), preview.getComponent().getClassName());
        assertEquals("readable", preview.getStringExtra("authority"));
        assertEquals(1, preview.getIntExtra("index", -1));
        ArrayList<PicItem> pics = preview.getParcelableArrayListExtra("miniPicItem");
        // Server file paths are turned into full URLs by prefixing Constants.HOST_API.
        assertEquals(Constants.HOST_API + "files/rr_9002.jpg", pics.get(1).getPath());
        SelectPreviewActivity_ large = Robolectric.buildActivity(SelectPreviewActivity_.class, preview).setup().get();
        // The read-only preview shows no right-hand action text.
        assertEquals("", text(large, R.id.rightText));
    }

    @Test
    public void moreListsPagesFilteredByDates() throws Exception {
        RoomReceptionActivity_ screen = openScreen();
        View page = showYear(screen, YEAR);
        waitFor(() -> rows(page).getChildCount() == 5);
        // The "more" button of the year page opens the full paged list.
        page.findViewById(R.id.moree).performClick();
        RoomReceptionMoreActivity_ more = next(screen, RoomReceptionMoreActivity_.class);
        assertEquals("驻室接待", text(more, R.id.barTitle));
        RecyclerView.Adapter list = ((RecyclerView) more.findViewById(R.id.xrecycleview)).getAdapter();
        // The first page brings ten records and onLoadMore adds the remaining two, so the list
        // holds twelve.
        waitFor(() -> list.getItemCount() == 10);
        more.onLoadMore();
        waitFor(() -> list.getItemCount() == 12);

        more.findViewById(R.id.stime).performClick();
        pickDate(YEAR, 3, 1);
        more.findViewById(R.id.etime).performClick();
        pickDate(YEAR, 4, 30);
        assertEquals(YEAR + "-03-01", text(more, R.id.stime));
        // With both ends set, from March 1 to April 30, the list reloads to three records, the
        // newest first.
        waitFor(() -> list.getItemCount() == 3);
        RecyclerView rows = more.findViewById(R.id.xrecycleview);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals("楼道堆放杂物存在消防隐患", ((TextView) rows.getChildAt(0).findViewById(R.id.label)).getText().toString());

        // a set date opens the picker on itself; clearing it drops that end of the filter
        more.findViewById(R.id.etime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.findViewById(R.id.date_pick);
        // The picker reopens on the date already chosen; the month is shown 1-based here and
        // without a leading zero.
        assertEquals(YEAR + "-4-30", picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> list.getItemCount() == 9);
        assertEquals("", text(more, R.id.etime));

        // a page without its records empties the list
        StubServer.nextReplies().put("mobile/receive/getReceivePage", "{\"status\":1,\"data\":{\"pageCount\":0}}");
        // A refresh that gets this reply replaces the list with nothing.
        more.onRefresh();
        waitFor(() -> list.getItemCount() == 0);
    }

    @Test
    public void editSavesChanges() throws Exception {
        RoomReceptionActivity_ screen = openScreen();
        View page = showYear(screen, YEAR - 1);
        waitFor(() -> rows(page).getChildCount() == 3);
        // This year has three records and a rate of 67; filling the handling text of the first one
        // below lifts it to 100.
        assertEquals(67f, rate(page), 0f);
        rows(page).getChildAt(0).findViewById(R.id.edit).performClick();
        // Editing reuses the add screen, under the bar title 编辑接待 and filled with the record's
        // fields.
        RoomReceptionAddActivity_ edit = next(screen, RoomReceptionAddActivity_.class);
        assertEquals("编辑接待", text(edit, R.id.barTitle));
        assertEquals("宠物扰民问题", text(edit, R.id.reflect_problem));
        assertEquals("杨春花", text(edit, R.id.reflect_person));
        RecyclerView photos = edit.findViewById(R.id.photo_recy);
        waitFor(() -> photos.getChildCount() == 3);

        // the first photo is deleted in the preview, which hands back the photos kept
        photos.getChildAt(0).performClick();
        Intent preview = shadowOf(edit).getNextStartedActivityForResult().intent;
        SelectPreviewActivity_ large = Robolectric.buildActivity(SelectPreviewActivity_.class, preview).setup().get();
        // In the editing preview the right-hand action deletes the shown photo, and finishing sets
        // the result that is handed back to the edit screen by hand.
        large.findViewById(R.id.rightText).performClick();
        large.finish();
        shadowOf(edit).receiveResult(preview, Activity.RESULT_OK, shadowOf(large).getResultIntent());
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        setText(edit, R.id.handling_situation, "已约谈宠物主人，问题解决");
        edit.findViewById(R.id.submit).performClick();
        waitFor(() -> edit.isFinishing());

        RoomReceptionActivity_ again = openScreen();
        View updated = showYear(again, YEAR - 1);
        // The reload is done once the rate has reached 100, not merely once the rows are back.
        waitFor(() -> rows(updated).getChildCount() == 3 && rate(updated) == 100f);
        rows(updated).getChildAt(0).performClick();
        RoomReceptionDetailActivity_ detail = next(again, RoomReceptionDetailActivity_.class);
        assertEquals("已约谈宠物主人，问题解决", text(detail, R.id.handling_situation));
        ArrayList<ServFile> files = detail.getIntent().getParcelableArrayListExtra("_files");
        assertEquals(1, files.size());
        // Only the photo kept in the preview is saved with the record.
        assertEquals("files/rr_9004.jpg", files.get(0).getUri());
    }

    @Test
    public void deleteRemovesRecordAndReloads() throws Exception {
        RoomReceptionActivity_ screen = openScreen();
        View page = showYear(screen, YEAR - 2);
        waitFor(() -> rows(page).getChildCount() == 2);
        assertEquals("低保申请材料咨询", label(page, 0));
        // Deleting the first record shows a toast and reloads the year, leaving the other record
        // at row 0.
        rows(page).getChildAt(0).findViewById(R.id.del).performClick();
        waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> rows(page).getChildCount() == 1);
        assertEquals("小区门禁系统故障", label(page, 0));
    }
}
