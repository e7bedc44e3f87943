/*
 * Turns progress calls made on any thread into onProgress calls on the main thread, so subclasses
 * may update views directly.
 */
package cn.brilelix.partybuild.libs.update;

import android.os.Handler;
import android.os.Looper;

/**
 * 下载进度，在主线程回调
 */
public abstract class DownloadProgressHandler extends Handler {

    public DownloadProgressHandler() {
        // Binding to the main looper makes posted runnables run on the UI thread, whichever thread
        // created the handler.
        super(Looper.getMainLooper());
    }

    void sendProgress(final long bytesRead, final long expectedLength, final boolean isDone) {
        post(new Runnable() {
            @Override
            public void run() {
                onProgress(bytesRead, expectedLength, isDone);
            }
        });
    }

    protected abstract void onProgress(long bytesRead, long expectedLength, boolean isDone);
}
