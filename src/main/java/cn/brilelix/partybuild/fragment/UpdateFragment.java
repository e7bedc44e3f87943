/*
 * Dialog that shows an update's description and, on confirm, downloads the new APK with a progress
 * dialog. confirm opens the progress dialog and registers a progress handler, then calls
 * startDownLoadAPK. That method runs in the background through the subclass that applies the
 * annotations. It either starts downFile or asks for storage permission; a granted request calls
 * downFile from onRequestPermissionsResult. Download errors close both dialogs through
 * dismissDialogs on the UI thread, and completion closes them from the progress handler. Cancel
 * tells the optional listener and closes the dialog.
 */
package cn.brilelix.partybuild.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.UpdateBean;
import cn.brilelix.partybuild.libs.update.DownLoadHelper;
import cn.brilelix.partybuild.libs.update.DownloadProgressHandler;
import cn.brilelix.partybuild.libs.update.ProgressHelper;
import cn.brilelix.partybuild.util.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UpdateFragment extends DialogFragment {
    /**
     * Request code that onRequestPermissionsResult matches to resume the download.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    public static final String TAG = "cn.brilelix.partybuild.fragment.UpdateFragment";
    /**
     * Filled from the fragment arguments; when it is null, setViews leaves the description empty.
     */
    @FragmentArg
    UpdateBean updateBean;
    @ViewById
    TextView updateDesc;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        // The window content view is passed only for layout parameters; attachToRoot is false
        // because the fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_update, ((ViewGroup) window.findViewById(android.R.id.content)), false);
        // Semi-transparent white window: alpha 220 of 255.
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(220, 0xff, 0xff, 0xff)));
        // Full width, height sized to the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return v;
    }

    @AfterViews
    void setViews() {
        // Stops a touch outside the dialog from closing it, so only the cancel and confirm paths
        // can close it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setTitle("更新详情");
        if (updateBean != null) {
            updateDesc.setText(updateBean.getDesc());
        }
    }

    @Click
    void confirm(View v) {
        showProgressDialog();
    }

    @Click
    void cancel(View v) {
        // The listener is optional; cancel works without one.
        if (mUpdateListener != null)
            mUpdateListener.onCancelUpdateListener();
        getDialog().dismiss();
    }

    private UpdateListener mUpdateListener;

    public void setUpdateListener(UpdateListener updateListener) {
        this.mUpdateListener = updateListener;
    }

    private ProgressDialog progressDialog;

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        // The two numbers are kilobytes, because onProgress divides byte counts by 1024 before
        // setting them.
        progressDialog.setProgressNumberFormat("%1d KB/%2d KB");
        progressDialog.setTitle(getString(R.string.download));
        progressDialog.setMessage(getString(R.string.loading_please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so only completion or an error closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Registered before startDownLoadAPK so the handler is in place before any progress
        // arrives.
        ProgressHelper.setProgressHandler(new DownloadProgressHandler() {
            @Override
            protected void onProgress(long bytesRead, long expectedLength, boolean isDone) {
                // Converts bytes to KB before casting to int; for example 3,500,000 expected bytes
                // give a max of 3417 and 1,024,000 read bytes give progress 1000.
                progressDialog.setMax((int) (expectedLength / 1024));
                progressDialog.setProgress((int) (bytesRead / 1024));
                // The final callback closes both the progress dialog and this dialog.
                if (isDone) {
                    progressDialog.dismiss();
                    getDialog().dismiss();
                }
            }
        });
        startDownLoadAPK();
    }

    /**
     * The subclass runs this body on a background executor, so it must not touch views directly.
     */
    @Background
    void startDownLoadAPK() {
        // Runtime permission checks apply only from API 23; older versions go straight to
        // downFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check Permission
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The download waits for the grant, which onRequestPermissionsResult receives.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        downFile();
    }

    private void downFile() {
        // The APK always goes to one fixed file in the external storage root, and any earlier copy
        // is deleted before the download starts.
        String appPath = Environment.getExternalStorageDirectory() + "/PartyBuilding.apk";
        File localFile = new File(appPath);
        if (localFile.exists()) {
            localFile.delete();
        }
        new DownLoadHelper(new DownLoadHelper.ErrorCallBack() {
            @Override
            public void onErrorCallBack() {
                // Routed through dismissDialogs, which the subclass posts to the UI thread, since
                // dialogs may only be changed there.
                dismissDialogs();
            }
        }).downFile(
                appPath, new WeakReference<Activity>(getActivity()), updateBean.getApkPath());
    }

    @UiThread
    void dismissDialogs() {
        // Closes the progress dialog and this dialog together after a failed download.
        progressDialog.dismiss();
        getDialog().dismiss();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Calls downFile directly, not startDownLoadAPK, so the permission is not
                    // checked a second time.
                    downFile();
                } else {

                    // On denial, only a toast is shown.
                    ToastUtils.showShort(getActivity(), "Permission Denied");
                }
                return;
            }
            default:
                // Other request codes are passed to the parent handler.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog if one was ever created, so its window does not outlive
        // the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The only callback is for cancel; download success and failure are not reported through it.
     */
    public interface UpdateListener {
        void onCancelUpdateListener();
    }
}
