/*
 * Shows the page at _url in a WebView with JavaScript enabled, under a centred _title. Before
 * loading, it copies the saved session cookie into CookieManager for that URL.
 */
package cn.brilelix.partybuild.activity;

import android.view.Gravity;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 网页详情：_url 的页面显示在 _title 标题下
 */
@EActivity(R.layout.activity_webview)
public class WebViewActivity extends ToolBarBaseActivity {

    /**
     * Both extras are injected by AndroidAnnotations from intent keys of the same names, e.g.
     * openActivity(cls, "_url", url).
     */
    @Extra
    String _title;
    @Extra
    String _url;

    @ViewById
    WebView webView;

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The server knows the user of a page by the session cookie of the app's requests.
        CookieManager.getInstance().setCookie(_url, myPrefs.cookies().getOr(""));
        // Loaded after the cookie is set, so the first request already carries it.
        webView.loadUrl(_url);
    }
}
