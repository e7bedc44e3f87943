/*
 * Puts the main fragment into the container and then calls updateCallBack. When handleUpdate
 * reports UPDATE_NO, checkVersion fetches the update endpoint on a background thread and parses
 * the reply into an UpdateBean with Gson. If that versionCode is higher than the installed one,
 * showUpdate opens an UpdateFragment dialog on the UI thread. The activity also holds one
 * ArticleServer, which fragments reach through getArticleServer and which is closed in onDestroy.
 */
package cn.brilelix.partybuild.activity;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BasePgyUpdateActivity;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.data.server.ArticleServer;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.MainFragment_;
import cn.brilelix.partybuild.fragment.UpdateFragment;
import cn.brilelix.partybuild.fragment.UpdateFragment_;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

@EActivity(R.layout.activity_main)
public class MainActivity extends BasePgyUpdateActivity {

    /**
     * Lives as long as the activity; its Realm is closed in onDestroy, so callers of
     * getArticleServer must not use it afterwards.
     */
    private ArticleServer mArticleServer = new ArticleServer();

    @AfterViews
    void setViews() {
        // Uses replace, so the container holds only this fragment. The generated MainFragment_ is
        // the class that gets the AndroidAnnotations injection, and the tag lets the fragment be
        // looked up later.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new MainFragment_(), MainFragment.TAG)
                .commit();
        updateCallBack();
    }

    /**
     * 蒲公英没有更新时，再查服务器上的版本
     */
    @Override
    protected void handleUpdate(int state) {
        // The base handling runs first; the server check is only a fallback added after it.
        super.handleUpdate(state);
        // Any other state leaves the outcome to the base class.
        if (state == UPDATE_NO)
            checkVersion();
    }

    @Background
    void checkVersion() {
        // An empty reply or the "interrupted" marker ends the check quietly, with no error toast.
        String result = NetHelper.getNoField(Constants.update, mRetrofit);
        if (TextUtils.isEmpty(result) || "interrupted".equals(result))
            return;
        try {
            UpdateBean updateBean = new Gson().fromJson(result, UpdateBean.class);
            // For example, a server versionCode of 12 against an installed 11 shows the dialog; 11
            // against 11 does nothing.
            if (updateBean.getVersionCode() > getPackageManager().getPackageInfo(getPackageName(), 0).versionCode)
                showUpdate(updateBean);
        } catch (JsonParseException | PackageManager.NameNotFoundException e) {
            Loger.e("version check error-->>" + e.getMessage());
        }
    }

    /**
     * Posted to the main thread because checkVersion calls it from a background thread and
     * fragment transactions must run on the main thread.
     */
    @UiThread
    void showUpdate(UpdateBean updateBean) {
        UpdateFragment_.builder().updateBean(updateBean).build()
                .show(getSupportFragmentManager(), UpdateFragment.TAG);
    }

    public ArticleServer getArticleServer() {
        return mArticleServer;
    }

    @Override
    protected void onDestroy() {
        // Closed before super.onDestroy, while the activity is still alive.
        mArticleServer.closeRealm();
        super.onDestroy();
    }
}
