/*
 * Robolectric test of the ranking on the main screen's information tab. Members are ordered by
 * score with a medal image for the leader, and the user's own place appears in a header above the
 * list. The ranking fragment sits inside the main fragment, so it is found through two fragment
 * managers.
 */
package cn.brilelix.partybuild.sort;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.sort.SortListFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static cn.brilelix.partybuild.forum.Rows.row;
import static cn.brilelix.partybuild.forum.Rows.text;
import static cn.brilelix.partybuild.forum.Rows.texts;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SortListFragmentTest extends TestSupport {

    @Test
    public void informationTabRanksMembersByScoreWithOwnRankOnTop() throws Exception {
        loginAs("member", "123456");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.findViewById(R.id.informationTab).performClick();
        // Waits until the nested fragment exists and its header is visible before reading any row.
        waitFor(() -> ranking(main) != null && ranking(main).getView().findViewById(R.id.sort_header).getVisibility() == View.VISIBLE);
        View view = ranking(main).getView();
        RecyclerView list = (RecyclerView) view.findViewById(R.id.xrecycleview);
        // Only the first five rows are compared, since the list may hold more.
        assertEquals(List.of("王书记", "李华", "张明", "王强", "赵平"), texts(list, R.id.name).subList(0, 5));
        assertEquals(List.of("120分", "98分", "86分", "75分", "60分"), texts(list, R.id.score).subList(0, 5));
        // The first row shows a medal image in place of a number, while row 3 shows its place as 3
        // + 1 = 4.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.sortImage).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.sortNum).getVisibility());
        assertEquals("4", text(row(list, 3), R.id.sortNum));

        assertEquals("张明", text(view, R.id.name));
        assertEquals("第一党支部", text(view, R.id.organ));
        assertEquals("86分", text(view, R.id.score));
        assertEquals(View.VISIBLE, view.findViewById(R.id.sortImage).getVisibility());
        // The header is the user's row. At 86 against the 98 of the member above, the gap reads 98
        // - 86 = 12.
        assertEquals("距离上一名还差 12分 再接再厉", text(view, R.id.other));
    }

    /**
     * Returns null until the ranking fragment is added, and throws if the main fragment itself is
     * missing.
     */
    private static SortListFragment ranking(MainActivity_ main) {
        return (SortListFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(SortListFragment.TAG);
    }
}
