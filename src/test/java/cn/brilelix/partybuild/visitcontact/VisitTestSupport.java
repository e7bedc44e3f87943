/*
 * Static helpers for the visit tests, built on TestSupport. They build activities through
 * Robolectric from intents made the way the app makes them. They find rows by laying a
 * RecyclerView out at a fixed size and drive list dialogs. They read ring values by reflection and
 * post records straight to the server through NetHelper. row() lays the list out again on every
 * call, so texts() and lookups by position only reach rows that fit in 1080 by 4000 pixels.
 */
package cn.brilelix.partybuild.visitcontact;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the 走访联系/结对帮扶 screens as the app joins them and reads what they show.
 */
public abstract class VisitTestSupport extends TestSupport {

    /**
     * A home column tile: the title's screen with the title as "_title".
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> openTile(String title) {
        // ColumnsManger gives the activity class behind a tile title; the unchecked cast lets it
        // be built as an Activity controller.
        Class<Activity> cls = (Class<Activity>) ColumnsManger.getInstance().getClass(title, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("_title", title);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Map<String, Object> extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        BaseActivity.putExtras(intent, extras);
        return Robolectric.buildActivity(cls, intent).setup();
    }

    public static <T extends Activity> T open(Class<T> cls, Map<String, Object> extras) {
        return start(cls, extras).get();
    }

    /**
     * The screen the given one started last, opened with its intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity consumes the intent, so it isn't returned again. If nothing was
        // started, intent is null and this throws a NullPointerException.
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static View row(RecyclerView rv, int position) {
        // A forced measure and layout binds holders for the rows that fit. A position beyond that
        // area or beyond the adapter has no holder, and itemView then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The text of the view id of every row.
     */
    public static List<String> texts(RecyclerView rv, int id) {
        List<String> list = new ArrayList<>();
        // For an XRecyclerView, getAdapter() returns the wrapped adapter, so a footer is never
        // counted or read.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            list.add(((TextView) row(rv, i).findViewById(id)).getText().toString());
        }
        return list;
    }

    public static RecyclerView list(Activity a) {
        // Every list screen is looked up by the same id, xrecycleview.
        return (RecyclerView) a.findViewById(R.id.xrecycleview);
    }

    /**
     * Taps an item of the list dialog shown last.
     */
    public static void pick(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog may be a framework or a support AlertDialog; anything else fails the
        // cast.
        ListView lv = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((android.support.v7.app.AlertDialog) d).getListView();
        // The position and the id are both set to which. The picker stub's items are a framework
        // AlertDialog list, so its listener receives which as the chosen index.
        lv.performItemClick(null, which, which);
    }

    /**
     * Opens the form's problem-type picker (once the dictionary is loaded) and picks an item.
     */
    public static void pickQuestion(final Activity form, int which) throws Exception {
        // Each poll taps the field again. Polling stops once the latest dialog is a framework
        // AlertDialog but not a ProgressDialog, which is an AlertDialog subclass.
        waitFor(() -> {
            form.findViewById(R.id.question).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog);
        });
        pick(which);
    }

    /**
     * The two values a statistics ring shows.
     */
    public static int[] chart(Activity a, int id) throws Exception {
        // Reads the private val of CircularStatisticsView, then its int fields a and b, in that
        // order. A missing field throws NoSuchFieldException.
        Field val = CircularStatisticsView.class.getDeclaredField("val");
        val.setAccessible(true);
        Object v = val.get(a.findViewById(id));
        Field fa = v.getClass().getDeclaredField("a");
        Field fb = v.getClass().getDeclaredField("b");
        fa.setAccessible(true);
        fb.setAccessible(true);
        return new int[]{fa.getInt(v), fb.getInt(v)};
    }

    public static void waitToast(final String text) throws Exception {
        // equals is called on the expected text, so a null latest toast counts as no match.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String today() {
        // Uses the default locale and time zone, the same clock as the rest of the test.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Saves a record of today for the object, as the logged-in user of the screen.
     */
    public static void addRecord(BaseActivity a, long objectId, String detail) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyVisitId", objectId);
        map.put("visitDate", today());
        map.put("visitAddress", "社区活动室");
        map.put("problemDetail", detail);
        // The post runs on the screen's own Retrofit, so it is sent as the logged-in user. It
        // passes when the reply body contains "status":1. The edit test relies on the fixed
        // address 社区活动室.
        assertTrue(NetHelper.postByFieldMap(Constants.updateVisitRecord, a.getRetrofit(), map).contains("\"status\":1"));
    }
}
