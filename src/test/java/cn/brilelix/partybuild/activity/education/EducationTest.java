/*
 * Robolectric tests for the education screens, run against the stub server after logging in as
 * "member". Each test opens a screen by its column title and waits until rows with given texts are
 * shown. It then checks the fields inside each row, clicks it, and reads the next started intent,
 * which is usually a web page with a title and a URL suffix. The tall-screen qualifier gives the
 * lists room to lay out rows lower down, which find can only reach once they are shown.
 */
package cn.brilelix.partybuild.activity.education;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.data.ColumnsManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class EducationTest extends TestSupport {

    @Before
    public void login() throws Exception {
        loginAs("member", "123456");
    }

    /**
     * A home tile opens its screen with the column title, as ColumnsManger maps it.
     */
    private static Activity openColumn(String column) {
        // ColumnsManger maps the title to a screen class; asSubclass fails at once if that class
        // is not an Activity.
        Class<? extends Activity> cls = ColumnsManger.getInstance().getClass(column, false).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, new Intent().putExtra("_title", column)).setup().get();
        assertEquals(column, text(activity.findViewById(R.id.barTitle)));
        return activity;
    }

    /**
     * Each call consumes one queued start in order, and fails if nothing was started or the wrong
     * screen was.
     */
    private static Intent started(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /**
     * Searches depth-first for the first visible TextView whose whole text equals the given text;
     * views under a hidden ancestor are skipped because isShown checks the ancestors too.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(text(view))) {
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
     * The list row (or grid cell) showing the text, once shown.
     */
    private static View row(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The list data arrives through background work, so the main looper is run until the text
        // appears.
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        // Climbs from the matching TextView to the item view directly under the RecyclerView, so
        // the text must be inside a list item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /**
     * Only the URL suffix is compared, so the host of the stub server is not fixed here; a failing
     * check prints the actual URL.
     */
    private static void assertWebPage(Activity from, String title, String urlEnd) {
        Intent web = started(from, WebViewActivity_.class);
        assertEquals(title, web.getStringExtra("_title"));
        assertTrue(web.getStringExtra("_url"), web.getStringExtra("_url").endsWith(urlEnd));
    }

    @Test
    public void studyCentreShowsCardTasksAndExamsTaken() throws Exception {
        Activity centre = openColumn("学习中心");
        View card = row(centre, "张明");
        assertEquals("第一党支部", text(card, R.id.organ_name));
        assertEquals("1", text(card, R.id.grade));
        assertEquals("8", text(card, R.id.integration));

        View task = row(centre, "学习党章");
        assertEquals("已领取", text(task, R.id.state));
        row(centre, "支部工作实务");
        // The centre lists only some of the tasks: this one appears on the learning tasks screen
        // but not here.
        assertNull(find(centre.getWindow().getDecorView(), "初心和使命"));
        task.performClick();
        assertWebPage(centre, "学习党章", "id=902");

        View exam = row(centre, "党章党规知识测试");
        assertEquals("已参加", text(exam, R.id.state));
        row(centre, "党史知识竞赛");
        assertNull(find(centre.getWindow().getDecorView(), "廉政知识测试"));
        exam.performClick();
        // The result URL carries the member id that the login stored for "member".
        assertWebPage(centre, "党章党规知识测试", "result?id=801&memId=10324018");

        // The clickable areas inside the card open the full exam and task screens.
        card.findViewById(R.id.exam_center_root).performClick();
        started(centre, TestingCentreActivity_.class);
        card.findViewById(R.id.learn_task_root).performClick();
        started(centre, LearningTasksActivity_.class);
    }

    @Test
    public void onlineExamsShowEachStateAndRefuseRetakePastDeadline() throws Exception {
        // The stub data covers five exam states (taken, closed, open, missed and not yet open),
        // and each state shows its own part of the row.
        Activity exams = openColumn("在线考试");
        View taken = row(exams, "党章党规知识测试");
        assertEquals("90", text(taken, R.id.has_exam_res));
        assertEquals("5", text(taken, R.id.has_exam_integral));
        View closed = row(exams, "党史知识竞赛");
        assertEquals(View.VISIBLE, closed.findViewById(R.id.has_exam).getVisibility());
        View open = row(exams, "廉政知识测试");
        assertEquals(View.VISIBLE, open.findViewById(R.id.limit_hour_root).getVisibility());
        assertEquals("小时", text(open, R.id.examing_label1));
        View missed = row(exams, "理论学习月考");
        assertEquals(View.VISIBLE, missed.findViewById(R.id.overtime_root).getVisibility());
        View notOpen = row(exams, "党纪法规考试");
        assertEquals(View.VISIBLE, notOpen.findViewById(R.id.not_exam).getVisibility());
        assertEquals("40", text(notOpen, R.id.not_exam_time));

        // Empties the queue of started intents, so the assertNull checks below see only what the
        // next click starts.
        while (shadowOf(exams).getNextStartedActivity() != null) {
        }
        // A retake on a closed exam starts nothing.
        closed.findViewById(R.id.exam_again).performClick();
        assertNull(shadowOf(exams).getNextStartedActivity());
        taken.findViewById(R.id.exam_again).performClick();
        assertWebPage(exams, "党章党规知识测试", "exam?id=801");
        open.performClick();
        assertWebPage(exams, "廉政知识测试", "exam?id=803");

        taken.findViewById(R.id.exam_result).performClick();
        // The result screen shows the score, correct rate, rank and points of the taken exam.
        EducationExamResultActivity_ result = next(exams, EducationExamResultActivity_.class);
        assertEquals("90", text(result.findViewById(R.id.score)));
        assertEquals("90%", text(result.findViewById(R.id.correctRate)));
        assertEquals("2", text(result.findViewById(R.id.sort)));
        assertEquals("5", text(result.findViewById(R.id.integralNum)));
        result.findViewById(R.id.analysis).performClick();
        assertWebPage(result, "试题解析", "result?id=801&memId=10324018");
        result.findViewById(R.id.againExam).performClick();
        assertWebPage(result, "重新考试", "exam?id=801");

        // the row of the taken exam, reused for the closed one, refuses the retake too
        RecyclerView list = (RecyclerView) taken.getParent();
        // Rebinds the taken exam's holder to the closed exam's position, which checks that the
        // retake handler follows the data bound last rather than the first binding.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(taken), list.getChildAdapterPosition(closed));
        taken.findViewById(R.id.exam_again).performClick();
        assertNull(shadowOf(exams).getNextStartedActivity());
    }

    @Test
    public void studyListFromCentreOpensClassPage() throws Exception {
        // The list button on the card opens the class list, and a class row opens its detail page.
        Activity centre = openColumn("学习中心");
        row(centre, "张明").findViewById(R.id.learn_list_root).performClick();
        StudyListActivity_ classes = next(centre, StudyListActivity_.class);
        row(classes, "党章学习专题讲座");
        row(classes, "基层党支部工作实务");
        row(classes, "新时代党员的初心和使命").performClick();
        assertWebPage(classes, "新时代党员的初心和使命", "onlineClassDetail?id=901");
    }

    @Test
    public void learningTasksShowCountsAndOpenTask() throws Exception {
        Activity tasks = openColumn("学习任务");
        View task = row(tasks, "初心和使命");
        assertEquals("未领取", text(task, R.id.state));
        assertEquals("已领取", text(row(tasks, "学习党章"), R.id.state));
        // The counts come from the screen header: one task finished and two not finished.
        assertEquals("1", text(tasks.findViewById(R.id.finishCount)));
        assertEquals("2", text(tasks.findViewById(R.id.unFinishCount)));
        task.performClick();
        assertWebPage(tasks, "初心和使命", "onlineClassDetail?id=901");
    }
}
