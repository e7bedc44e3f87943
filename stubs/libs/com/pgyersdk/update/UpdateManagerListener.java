// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): the update check result. No update is
// ever reported, so there is nothing to describe or download.
package com.pgyersdk.update;

import android.app.Activity;

import com.pgyersdk.javabean.AppBean;

public abstract class UpdateManagerListener {

    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    public static AppBean getAppBeanFromString(String result) {
        return new AppBean();
    }

    public static void startDownloadTask(Activity activity, String downloadUrl) {
    }
}
