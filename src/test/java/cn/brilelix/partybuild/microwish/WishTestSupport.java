/*
 * Helpers that open a column screen the way a home tile does, select pager tabs, and read list
 * rows by binding them outside the list. Rows come from creating and binding a view holder
 * straight from the adapter, so reads never depend on what the RecyclerView has laid out. The text
 * and image helpers read a view's text and the resource id its drawable was created from.
 */
package cn.brilelix.partybuild.microwish;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.data.ColumnsManger;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Opens column screens as the home tiles do and reads their lists.
 */
public abstract class WishTestSupport extends TestSupport {

    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> openTile(String title) {
        // The activity class is the one ColumnsManger registers for the title, and the title
        // itself goes in as the _title extra.
        Class<Activity> cls = (Class<Activity>) ColumnsManger.getInstance().getClass(title, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("_title", title);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // setup runs the activity through create, start and resume until it is visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /**
     * Selects a tab and gives its fragment's view once its list has rows.
     */
    public static View tab(Activity a, int tab) throws Exception {
        ViewPager pager = a.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        final Fragment f = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        // A tab whose list never gets rows does not meet this condition.
        waitFor(() -> f.getView() != null && list(f.getView()).getAdapter().getItemCount() > 0);
        return f.getView();
    }

    public static RecyclerView tabList(Activity a, int tab) throws Exception {
        return list(tab(a, tab));
    }

    public static RecyclerView list(View root) {
        // Returns null when the root has no view with this id, and callers then fail on
        // getAdapter.
        return root.findViewById(R.id.xrecycleview);
    }

    /**
     * For screens that show a single list directly instead of inside tabs.
     */
    public static RecyclerView shownList(Activity a) throws Exception {
        final RecyclerView list = list(a.getWindow().getDecorView());
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Each call creates and binds a new holder, so the view is detached from the list and new
        // on every call. Clicking one of its children still runs the listener the bind set.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * The row of one position, reused for another as a scrolled list does.
     */
    public static View reuse(RecyclerView list, int from, int to) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(from));
        adapter.bindViewHolder(holder, from);
        // Binding the second position onto the same holder leaves any field the bind does not set
        // showing the first position's value, which is what the reuse tests look for.
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Binds one fresh row per position, so the texts come back in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // Throws when the id is missing or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static int image(View root, int id) {
        // Returns the resource id the drawable was created from, so tests can compare state icons
        // against R.mipmap ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
