/*
 * Opens information columns as a signed-in member and checks what they show. openColumn looks up
 * the screen for a column title through ColumnsManger and starts it with that title as the _title
 * extra. One test follows a tapped article into WebViewActivity_ through the intent the tap
 * started. The other test checks how a column with no articles looks.
 */
package cn.brilelix.partybuild.article;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.infomation.InformationActivity_;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.data.ColumnsManger;
import cn.brilelix.partybuild.net.Constants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static cn.brilelix.partybuild.forum.Rows.row;
import static cn.brilelix.partybuild.forum.Rows.text;
import static cn.brilelix.partybuild.forum.Rows.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticlesTest extends TestSupport {

    @Test
    public void informationColumnListsItsArticlesAndOpensOne() throws Exception {
        loginAs("member", "123456");
        // The title is both the lookup key and the _title extra, so the bar title checked below is
        // expected to equal it.
        BaseActivity column = openColumn("政策法规");
        assertEquals(InformationActivity_.class, column.getClass());
        RecyclerView list = (RecyclerView) column.findViewById(R.id.xrecycleview);
        // The rows arrive after setup, so the checks wait until the adapter holds at least one
        // item; reading it earlier would see an empty list.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("政策法规", text(column.getWindow().getDecorView(), R.id.barTitle));
        assertEquals(List.of("中国共产党党员教育管理工作条例", "中国共产党支部工作条例（试行）"), texts(list, R.id.title));
        assertEquals("2019-05-06", text(row(list, 0), R.id.date));

        // Row 1 is tapped, so the started intent must carry the second article's title and its
        // detail url with id 3005.
        row(list, 1).performClick();
        Intent open = shadowOf(column).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("中国共产党支部工作条例（试行）", open.getStringExtra("_title"));
        assertEquals(Constants.HOST_API + "mobile/educationInfo/getDetail?id=3005", open.getStringExtra("_url"));
        // The web screen is built from the same intent, so its WebView must load exactly the url
        // the intent carried.
        WebViewActivity_ web = Robolectric.buildActivity(WebViewActivity_.class, open).setup().get();
        assertEquals(open.getStringExtra("_url"), shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void columnWithoutArticlesShowsNoData() throws Exception {
        loginAs("member", "123456");
        BaseActivity column = openColumn("动态资讯");
        // The test treats a buffer view set to GONE as the end of loading; only after that are
        // noData and an empty adapter expected.
        waitFor(() -> column.findViewById(R.id.buffer).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, column.findViewById(R.id.noData).getVisibility());
        assertEquals(0, ((RecyclerView) column.findViewById(R.id.xrecycleview)).getAdapter().getItemCount());
    }

    @SuppressWarnings("unchecked")
    private static BaseActivity openColumn(String title) {
        Class<BaseActivity> screen = (Class<BaseActivity>) ColumnsManger.getInstance().getClass(title, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_title", title);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
