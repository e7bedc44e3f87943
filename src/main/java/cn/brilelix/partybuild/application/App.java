/*
 * Sets up the app-wide libraries once at process start: Fresco for images, Realm with a default
 * configuration, and the X5 web core through QbSdk. It also offers a toast helper that takes a
 * message string or a string resource id.
 */
package cn.brilelix.partybuild.application;

import android.support.multidex.MultiDexApplication;

import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.util.ToastUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.smtt.sdk.QbSdk;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.UiThread;

@EApplication
public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco, then Realm, then the X5 core; only the last reports back, through a callback.
        initFresco();
        initRealm();
        initTbs();
    }

    /**
     * 功能：初始化腾讯 X5 内核
     */
    private void initTbs() {
        // Only the result of view initialization is logged; the core-finished callback does
        // nothing.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
                Loger.d("QbSdk", " onViewInitFinished is " + b);
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    /**
     * 功能：初始化 Fresco 库
     */
    private void initFresco() {
        Fresco.initialize(this);
    }

    /* ====================================
     * Toast 相关功能
     * ====================================
     */
    @UiThread
    public void showToastInUI(Object object) {
        // A String is shown as is, an Integer is treated as a string resource id and also logged,
        // and any other type is ignored.
        if (object instanceof String) {
            ToastUtils.showShort(this, (String) object);
        } else if (object instanceof Integer) {
            Integer obj = (Integer) object;
            ToastUtils.showShort(this, obj.intValue());
            Loger.d(getString(obj));
        }
    }

    /* ====================================
     * Realm 数据库相关
     * ====================================
     */
    private void initRealm() {
        Realm.init(this);

        // With deleteRealmIfMigrationNeeded, a schema that no longer matches version 1 deletes the
        // stored database instead of migrating it.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
    }
}
