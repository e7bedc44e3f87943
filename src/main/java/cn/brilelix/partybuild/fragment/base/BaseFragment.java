package cn.brilelix.partybuild.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.net.Constants;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

/**
 * Base of the fragments. The host activity is a BaseActivity; toasts and the progress dialog go
 * through it. It never supplies a view, so the X_ inflates the layout.
 */
@EFragment
public abstract class BaseFragment extends Fragment {
    private static final long CLICK_INTERVAL = 1000;

    protected boolean isDestroy;
    private long lastClickTime;

    /**
     * Runs on the UI thread. The host may already be gone.
     */
    @UiThread
    protected void loadError() {
        Activity activity = getActivity();
        if (activity == null)
            return;
        dismissProgressDialog(activity);
        showToastInUI(activity, "加载失败，请检查网络后重试");
    }

    /**
     * Safe from any thread: the toast is posted to the UI thread by the host.
     */
    public void showToastInUI(Activity activity, Object msg) {
        if (activity != null)
            ((BaseActivity) activity).showToastInUI(msg);
    }

    public void showProgressDialog(Activity activity, int titleRes, int msgRes) {
        ((BaseActivity) activity).showProgressDialog(titleRes, msgRes);
    }

    public void dismissProgressDialog(Activity activity) {
        if (activity != null)
            ((BaseActivity) activity).dismissProgressDialog();
    }

    /**
     * True when called again within a second of the last accepted click.
     */
    public boolean hasClick(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < CLICK_INTERVAL)
            return true;
        lastClickTime = now;
        return false;
    }

    public void openActivity(Class<?> cls, Activity activity) {
        activity.startActivity(new Intent(activity, cls));
    }

    public void openActivity(Class<?> cls, Activity activity, Map<String, Object> extras) {
        Intent intent = new Intent(activity, cls);
        BaseActivity.putExtras(intent, extras);
        activity.startActivity(intent);
    }

    public void openActivity(Class<?> cls, Activity activity, String key, Object value) {
        Map<String, Object> extras = new HashMap<>();
        extras.put(key, value);
        openActivity(cls, activity, extras);
    }

    protected void showView(View v, int visibility) {
        if (v != null)
            v.setVisibility(visibility);
    }

    /**
     * An empty url shows the view's placeholder; a relative one is resolved against the server.
     */
    protected void showPic(String url, SimpleDraweeView iv) {
        if (TextUtils.isEmpty(url)) {
            iv.setImageURI((Uri) null);
            return;
        }
        if (!url.startsWith("http"))
            url = Constants.HOST_API + url;
        iv.setImageURI(Uri.parse(url));
    }

    @Override
    public void onDestroy() {
        isDestroy = true;
        super.onDestroy();
    }
}
