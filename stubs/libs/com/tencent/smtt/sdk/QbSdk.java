// Stand-in for the Tencent X5 web core SDK: the served SDK downloads its core from Tencent at start, which
// this host can't reach. Here no X5 core loads, so the app's pages open in the system WebView.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
