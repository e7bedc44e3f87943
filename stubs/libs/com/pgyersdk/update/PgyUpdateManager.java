// Stand-in for the Pgyer SDK (com.pgyersdk, not served here): the update service can't be reached, so
// every check reports that there is no update.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {

    public static void register(Activity activity) {
    }

    public static void register(Activity activity, UpdateManagerListener listener) {
        listener.onNoUpdateAvailable();
    }

    public static void unregister() {
    }
}
