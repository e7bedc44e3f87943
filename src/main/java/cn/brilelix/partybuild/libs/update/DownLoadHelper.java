/*
 * Downloads a file over HTTP, writes it to a given path while reporting progress, and then hands
 * it to the system package installer. downFile queues the request on OkHttp, whose callbacks run
 * off the UI thread. onResponse calls save and then install, and each failure on the way ends in
 * the single ErrorCallBack. Progress goes out through the static ProgressHelper, so it reaches
 * whichever handler was registered there.
 */
package cn.brilelix.partybuild.libs.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载安装包，报告进度，下载完交给系统安装
 */
public class DownLoadHelper {
    private final ErrorCallBack mErrorCallBack;

    public DownLoadHelper(ErrorCallBack errorCallBack) {
        mErrorCallBack = errorCallBack;
    }

    public void downFile(final String savePath, final WeakReference<Activity> activity, String url) {
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and cancelled calls land here.
                mErrorCallBack.onErrorCallBack();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx reply is turned into an IOException so it takes the same error
                    // path as a failed write.
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    File file = save(response.body(), savePath);
                    // The activity is held weakly; if it is gone, install returns without opening
                    // the installer.
                    install(activity.get(), file);
                } catch (IOException e) {
                    mErrorCallBack.onErrorCallBack();
                } finally {
                    // Closing the response also releases the body stream that save read.
                    response.close();
                }
            }
        });
    }

    private File save(ResponseBody body, String savePath) throws IOException {
        // contentLength is -1 when the server sends no length, and that -1 is passed on as the
        // total.
        long total = body.contentLength();
        long read = 0;
        File file = new File(savePath);
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                read += n;
                // Each chunk reports the running count: a 20000-byte body read in full 8192-byte
                // chunks reports 8192, 16384 and 20000, then one more call with isDone true.
                ProgressHelper.onProgress(read, total, false);
            }
        } finally {
            out.close();
        }
        ProgressHelper.onProgress(read, total, true);
        return file;
    }

    private void install(final Activity activity, File file) {
        if (activity == null)
            return;
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From Android N on, a file uri cannot be handed to another app, so a FileProvider uri
        // with the authority packageName.fileprovider and a read grant is used; that provider must
        // be declared and must cover savePath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The start is posted to the activity's UI thread, since this code runs on OkHttp's
        // callback thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }

    public interface ErrorCallBack {
        void onErrorCallBack();
    }
}
