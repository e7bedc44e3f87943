/*
 * Serves as the base of the app's screens. onCreate builds a Retrofit whose interceptor adds the
 * XMLHttpRequest header and the saved cookie to each request, and subclasses' background calls use
 * it through mRetrofit or getRetrofit. It tracks one progress dialog, which loadError and
 * onDestroy dismiss. The openActivity helpers put extras by their runtime type, and onDestroy sets
 * isDestroy for posted work to check.
 */
package cn.brilelix.partybuild.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.application.App;
import cn.brilelix.partybuild.net.RetrofitUtil;
import cn.brilelix.partybuild.util.Prefs_;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;

import retrofit2.Retrofit;

@EActivity
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The generated preference wrapper; cookies() is read again on each request, so a cookie saved
     * later applies without rebuilding Retrofit.
     */
    @Pref
    protected Prefs_ myPrefs;

    /**
     * Null until onCreate runs.
     */
    protected Retrofit mRetrofit;

    /**
     * Set in onDestroy; the first load that XrecycleviewActivity posts checks it before running.
     */
    protected boolean isDestroy;

    /**
     * Only the most recent dialog is tracked; showProgressDialog dismisses the old one before
     * replacing it.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity, before any subclass view setup or background load can use it.
        mRetrofit = getRetrofitUtil().setRetrofit();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    /**
     * A new RetrofitUtil each call, sending the session cookie saved at login.
     */
    public RetrofitUtil getRetrofitUtil() {
        // Connect and read timeouts are both 20 * 1000, in the unit RetrofitUtil takes.
        return new RetrofitUtil().setConnectTimeout(20 * 1000)
                .setReadTimeout(20 * 1000)
                .setInterceptor(true)
                .addIInterceptorListener(new RetrofitUtil.IInterceptorListener() {
                    @Override
                    public Response setResponse(Interceptor.Chain chain) throws IOException {
                        // header() replaces any earlier value of the same name, so each request
                        // carries exactly one Cookie header.
                        Request request = chain.request().newBuilder()
                                .header("X-Requested-With", "XMLHttpRequest")
                                .header("Cookie", myPrefs.cookies().getOr(""))
                                .build();
                        // The rebuilt request is sent and its response is returned unchanged.
                        return chain.proceed(request);
                    }
                });
    }

    /**
     * Runs on the UI thread, so background loaders can call it straight after a failed request.
     */
    @UiThread
    protected void loadError() {
        dismissProgressDialog();
        showToastInUI(R.string.server_error);
    }

    /**
     * Safe from any thread: App_ posts the toast to the main thread.
     */
    public void showToastInUI(Object msg) {
        ((App) getApplication()).showToastInUI(msg);
    }

    /**
     * The two trailing true arguments make the dialog indeterminate and cancellable with Back.
     * Dismissing first means two calls in a row leave only one dialog on screen.
     */
    public void showProgressDialog(int titleRes, int msgRes) {
        dismissProgressDialog();
        mProgressDialog = ProgressDialog.show(this, getString(titleRes), getString(msgRes), true, true);
    }

    /**
     * Does nothing if no dialog has been shown yet.
     */
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Null before the first showProgressDialog call, and possibly a dialog that was already
     * dismissed.
     */
    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * extras must not be null, because putExtras iterates it directly.
     */
    public void openActivity(Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, extras);
        startActivity(intent);
    }

    public void openActivity(Class<?> cls, String key, Object value) {
        Intent intent = new Intent(this, cls);
        putExtra(intent, key, value);
        startActivity(intent);
    }

    public void openActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, Map<String, Object> extras) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, extras);
        startActivityForResult(intent, requestCode);
    }

    public void openActivityForResult(Class<?> cls, int requestCode, String key, Object value) {
        Intent intent = new Intent(this, cls);
        putExtra(intent, key, value);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Puts each extra by its runtime type, as the AA receivers read them back; null values are left out.
     */
    public static void putExtras(Intent intent, Map<String, Object> extras) {
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            putExtra(intent, entry.getKey(), entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private static void putExtra(Intent intent, String key, Object value) {
        // Branch order matters. Boxed numbers and booleans go in as primitives so receivers can
        // read them with getLongExtra and the like, and a List is tested before Serializable so an
        // ArrayList always goes as a parcelable list. Any other Serializable value, such as a
        // Double, goes as Serializable; a value that is neither Parcelable nor Serializable is
        // dropped silently.
        if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (long) (Long) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (int) (Integer) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (boolean) (Boolean) value);
        } else if (value instanceof List) {
            // Copied into an ArrayList because putParcelableArrayListExtra needs one; the elements
            // must be Parcelable, as PicItem is when passed under "miniPicItem".
            intent.putParcelableArrayListExtra(key, new ArrayList<>((List<Parcelable>) value));
        } else if (value instanceof Parcelable) {
            intent.putExtra(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    /**
     * A null view is ignored, so layouts that lack an optional view such as noData still work.
     */
    protected void showView(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * The tag names both the fragment and the back-stack entry, so Back pops this fragment and
     * restores the one it replaced.
     */
    public void showFragmentCanBackStack(int containerId, Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    @Override
    protected void onDestroy() {
        // The flag is set first, so work posted earlier and run later sees the activity as
        // destroyed.
        isDestroy = true;
        dismissProgressDialog();
        super.onDestroy();
    }
}
