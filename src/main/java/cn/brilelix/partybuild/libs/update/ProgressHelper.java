/*
 * Holds one static progress handler shared by all downloads and forwards progress to it; with no
 * handler set, reports are dropped. A later setProgressHandler replaces the earlier one.
 */
package cn.brilelix.partybuild.libs.update;

/**
 * 下载进度的接收者
 */
public class ProgressHelper {
    private static DownloadProgressHandler sProgressHandler;

    public static void setProgressHandler(DownloadProgressHandler progressHandler) {
        sProgressHandler = progressHandler;
    }

    static void onProgress(long bytesRead, long expectedLength, boolean isDone) {
        if (sProgressHandler != null)
            sProgressHandler.sendProgress(bytesRead, expectedLength, isDone);
    }
}
