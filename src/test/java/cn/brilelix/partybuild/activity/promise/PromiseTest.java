/*
 * Drives the 承诺践诺 screens end to end under Robolectric, from the column list to the promise detail
 * and on to the edit, execution-list and add-record screens. Each step clicks a view, then next()
 * takes the intent the current screen started and builds the screen it targets. Texts are found by
 * walking the live view tree, and shown() waits until a text appears. Every test logs in first,
 * and changes made on one screen (saved edits, new or deleted records) are checked by rebuilding
 * or resuming a screen so that it loads again.
 */
package cn.brilelix.partybuild.activity.promise;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PromiseTest extends TestSupport {

    /**
     * The 承诺践诺 tile opens its screen with the column title, as ColumnsManger maps it.
     */
    private static Activity openColumn() {
        // ColumnsManger maps the tile title to the screen class; asSubclass fails at once if that
        // class is not an Activity, rather than later inside buildActivity.
        Class<? extends Activity> cls = ColumnsManger.getInstance().getClass("承诺践诺", false).asSubclass(Activity.class);
        // The "_title" extra is what the screen shows in its bar; setup() runs the lifecycle
        // through resume, so the first load has already been started when this returns.
        return Robolectric.buildActivity(cls, new Intent().putExtra("_title", "承诺践诺")).setup().get();
    }

    /**
     * Takes the intent the source screen started (the shadow hands it over only once), checks its
     * target class, then builds and sets up that screen from the very intent, extras included. If
     * nothing was started, the intent is null and the getComponent call fails the test.
     */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * The shown view with this text, or null.
     */
    private static View find(View view, String text) {
        // isShown() keeps views inside GONE layouts or collapsed groups from matching. The search
        // is depth first, so the first match in child order wins.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view tree is searched a second time after the wait, because the lambda cannot hand its
     * result out.
     */
    private static View shown(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        waitFor(() -> find(root, text) != null);
        return find(root, text);
    }

    /**
     * The list row holding the view.
     */
    private static View row(View view) {
        // Climbs until the parent is the RecyclerView itself, so the returned view is the whole
        // row and a click on it reaches the row's listener. The view must sit inside a
        // RecyclerView: otherwise the climb reaches a parent that is not a View and the cast
        // fails.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks that the list shows the column title, clicks the row holding the promise title, and
     * waits for the detail to show that title as well, which means the detail's data has arrived.
     */
    private static PromiseDetailBranchActivity_ openPromise(String title) throws Exception {
        Activity list = openColumn();
        assertEquals("承诺践诺", text(list, R.id.barTitle));
        row(shown(list, title)).performClick();
        PromiseDetailBranchActivity_ detail = next(list, PromiseDetailBranchActivity_.class).get();
        shown(detail, title);
        return detail;
    }

    @Test
    public void memberDetailShowsHeaderItemsReviewAndExecute() throws Exception {
        loginAs("member", "123456");
        PromiseDetailBranchActivity_ detail = openPromise("年度党员承诺");
        // The list passes the promise id to the detail as the long extra "id"; the default of 0
        // would mean it was missing.
        assertEquals(501L, detail.getIntent().getLongExtra("id", 0));
        assertEquals("发布人：张明", text(detail, R.id.name));
        assertEquals("性别：男", text(detail, R.id.sex));
        assertEquals("2026-03-01", text(detail, R.id.time));
        assertEquals("所在党支部：第一党支部", text(detail, R.id.partment));
        ExpandableListView items = detail.findViewById(R.id.expandListView);
        assertEquals(2, items.getExpandableListAdapter().getGroupCount());
        shown(detail, "1、学习提升");
        assertEquals("已完成", text(detail, R.id.stateComplete));
        assertEquals("已通过", text(detail, R.id.stateCheck));
        // For this member's promise, which is completed and passed, the edit button is hidden
        // entirely.
        assertEquals(View.GONE, detail.findViewById(R.id.editButton).getVisibility());

        // Tapping the review arrow is what brings in the reviewer line that is checked next.
        detail.findViewById(R.id.imgRightCheck).performClick();
        assertEquals("审  核  人： 王书记", text(detail, R.id.checkPerson));
        assertEquals("执行", text(detail, R.id.rightText));
        detail.findViewById(R.id.execute).performClick();
        // The execute button opens the execution list, which shows the promise title and its
        // existing records.
        PromiseExecuteActivity_ execute = next(detail, PromiseExecuteActivity_.class).get();
        assertEquals("年度党员承诺", text(execute, R.id.title));
        shown(execute, "三月精读理论书籍一本");
    }

    @Test
    public void organisationPromiseShowsOrganisationHeaderAndEdit() throws Exception {
        loginAs("admin", "123456");
        PromiseDetailBranchActivity_ detail = openPromise("机关党委年度承诺");
        // A promise of an organisation hides the personal header and shows the person in charge
        // and the organisation name instead. The execute button is INVISIBLE rather than GONE, so
        // it keeps its place in the layout.
        assertEquals(View.GONE, detail.findViewById(R.id.layoutPerson).getVisibility());
        assertEquals("责任人：王书记", text(detail, R.id.jobResponsibilities));
        assertEquals("组织名称：机关党委", text(detail, R.id.partment));
        assertEquals("未审核", text(detail, R.id.stateCheck));
        assertEquals("未完成", text(detail, R.id.stateComplete));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.editButton).getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.execute).getVisibility());
    }

    @Test
    public void editSavesTitleAndItemsForReviewAgain() throws Exception {
        loginAs("member", "123456");
        PromiseDetailBranchActivity_ detail = openPromise("岗位建功承诺");
        assertEquals("未通过", text(detail, R.id.stateCheck));
        detail.findViewById(R.id.editButton).performClick();
        PromiseEditActivity_ edit = next(detail, PromiseEditActivity_.class).get();
        LinearLayout items = edit.findViewById(R.id.items);
        // The edit screen fills its item rows after loading; this promise starts with one item.
        waitFor(() -> items.getChildCount() == 1);
        assertEquals("岗位建功承诺", text(edit, R.id.editTitle));

        ((TextView) edit.findViewById(R.id.editTitle)).setText(" ");
        edit.findViewById(R.id.rightText).performClick();
        waitFor(() -> "请输入承诺标题".equals(ShadowToast.getTextOfLatestToast()));

        ((TextView) edit.findViewById(R.id.editTitle)).setText("岗位建功承诺（修改）");
        // addItem appends a blank item row at index 1, which is then filled in directly.
        edit.findViewById(R.id.addItem).performClick();
        ((TextView) items.getChildAt(1).findViewById(R.id.itemTitle)).setText("技术攻关");
        ((TextView) items.getChildAt(1).findViewById(R.id.itemContent)).setText("年内完成一项技术革新");
        edit.findViewById(R.id.rightText).performClick();
        // The screen finishes on a successful save, and the success toast follows.
        waitFor(edit::isFinishing);
        waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Rebuilding the detail from the same intent (same id) reloads it from the server. The
        // saved edit sends the review state back to 未审核, and the new item is numbered by its
        // position, here 2.
        PromiseDetailBranchActivity_ again = Robolectric.buildActivity(PromiseDetailBranchActivity_.class, detail.getIntent()).setup().get();
        shown(again, "岗位建功承诺（修改）");
        assertEquals("未审核", text(again, R.id.stateCheck));
        assertEquals(2, ((ExpandableListView) again.findViewById(R.id.expandListView)).getExpandableListAdapter().getGroupCount());
        shown(again, "2、技术攻关");
    }

    @Test
    public void addRecordChecksStateAndContentAndUploadsPhoto() throws Exception {
        loginAs("member", "123456");
        PromiseDetailBranchActivity_ detail = openPromise("志愿服务承诺");
        assertEquals("未完成", text(detail, R.id.stateComplete));
        detail.findViewById(R.id.rightText).performClick();
        // The controller is kept so the list can be paused and resumed later, which makes it load
        // again.
        ActivityController<PromiseExecuteActivity_> listController = next(detail, PromiseExecuteActivity_.class);
        PromiseExecuteActivity_ list = listController.get();
        row(shown(list, "添加执行情况")).performClick();
        PromiseExecuteAddActivity_ add = next(list, PromiseExecuteAddActivity_.class).get();
        assertEquals("添加执行情况", text(add, R.id.barTitle));

        // Validation runs in a fixed order: completion state first, then content. Each submit
        // stops at the first missing field.
        add.findViewById(R.id.rightText).performClick();
        waitFor(() -> "请选择完成状态".equals(ShadowToast.getTextOfLatestToast()));
        add.findViewById(R.id.completeState).performClick();
        // The state dialog's item 0 is 已完成, and it is written straight into the field.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("已完成", text(add, R.id.completeState));
        add.findViewById(R.id.rightText).performClick();
        waitFor(() -> "请选择执行内容".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) add.findViewById(R.id.content)).setText("参加社区义务植树");

        add.findViewById(R.id.addPic).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the photo menu starts the camera for a result; the test then answers it by
        // hand.
        menu.getListView().performItemClick(null, 1, 1);
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The photo comes back as a Bitmap in the "data" extra, as a camera thumbnail does, and
        // becomes the one item of the photo grid.
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(1, ((RecyclerView) add.findViewById(R.id.photo_recy)).getAdapter().getItemCount());

        add.findViewById(R.id.rightText).performClick();
        waitFor(add::isFinishing);
        waitFor(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Resuming the list reloads it, so the new record with its state and its one photo shows
        // up.
        listController.pause().resume();
        View record = row(shown(list, "参加社区义务植树"));
        assertEquals("已完成", ((TextView) record.findViewById(R.id.state)).getText().toString());
        assertEquals(1, ((RecyclerView) record.findViewById(R.id.photos)).getAdapter().getItemCount());
        PromiseDetailBranchActivity_ again = Robolectric.buildActivity(PromiseDetailBranchActivity_.class, detail.getIntent()).setup().get();
        // Adding a record marked 已完成 turns the promise itself to 已完成 on a fresh detail.
        waitFor(() -> "已完成".equals(text(again, R.id.stateComplete)));
    }

    @Test
    public void deleteRemovesRecordAndReloadDropsRecordsGoneElsewhere() throws Exception {
        loginAs("member", "123456");
        PromiseDetailBranchActivity_ detail = openPromise("结对帮扶承诺");
        detail.findViewById(R.id.execute).performClick();
        ActivityController<PromiseExecuteActivity_> controller = next(detail, PromiseExecuteActivity_.class);
        PromiseExecuteActivity_ list = controller.get();
        View april = row(shown(list, "四月看望帮扶对象李大爷"));
        // The screen loads twice as it opens (views, then resume): let the second reply land first.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        april.findViewById(R.id.delete).performClick();
        waitFor(() -> find(list.getWindow().getDecorView(), "四月看望帮扶对象李大爷") == null);

        shown(list, "五月陪同帮扶对象就医");
        // Deletes record 603 straight through the network helper, outside the screen, so that the
        // list's next reload must drop a record it still shows.
        NetHelper.getByFieldMap(Constants.promiseDelImpl, list.getRetrofit(), Collections.<String, Object>singletonMap("id", 603L));
        controller.pause().resume();
        waitFor(() -> find(list.getWindow().getDecorView(), "五月陪同帮扶对象就医") == null);
        // The 添加执行情况 row stays after the records are gone.
        assertTrue(find(list.getWindow().getDecorView(), "添加执行情况") != null);
    }
}
