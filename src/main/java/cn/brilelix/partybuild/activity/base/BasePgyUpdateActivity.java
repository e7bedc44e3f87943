/*
 * Runs in-app updates through the pgyersdk update manager. updateCallBack registers a listener;
 * when an update is available it shows a dialog with the new version name and release note.
 * Confirming parses the raw result for a download URL, checks storage permission, and then starts
 * the SDK download. Any outcome other than a started download goes to handleUpdate with UPDATE_NO
 * or UPDATE_CANCEL; subclasses override it to react. The fields curState, apkUrl and isUpdating
 * carry state between the listener, the dialog callbacks, the permission result and startLoad, and
 * onDestroy unregisters the manager.
 */
package cn.brilelix.partybuild.activity.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import cn.brilelix.partybuild.util.Loger;

import com.pgyersdk.crash.PgyCrashManager;
import com.pgyersdk.feedback.PgyFeedback;
import com.pgyersdk.feedback.PgyFeedbackShakeManager;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蒲公英自更新实现
 *
 */
public abstract class BasePgyUpdateActivity extends BaseThemeActivity {
    /**
     * Status codes passed to handleUpdate; UPDATE is set only after the user confirms and the
     * response code is "0".
     */
    public static final int UPDATE = 1;
    public static final int UPDATE_NO = 0;
    public static final int UPDATE_CANCEL = -1;
    /**
     * Starts at 0, which equals UPDATE_NO, so a dialog closed without a button press counts as a
     * refusal in the dismiss listener.
     */
    private int curState;
    /**
     * Set from data.downloadURL only when the response code is "0"; startLoad does nothing while
     * it is null.
     */
    private String apkUrl;
    /**
     * Set when a download starts and never cleared in this class, so later startLoad calls on the
     * same activity start nothing.
     */
    private boolean isUpdating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting and shake-to-feedback are set up for every subclass before any update
        // check, with the shake threshold passed to the SDK as 1000.
        PgyCrashManager.register(this);
        PgyFeedback.getInstance().setMoreParam("tao", "PgyFeedbackShakeManager");
        PgyFeedbackShakeManager.setShakingThreshold(1000);
    }

    /**
     * 调用蒲公英自更新程序进行更新
     */
    @Deprecated
    protected void update() {
        // This path registers no listener and never calls handleUpdate.
        PgyUpdateManager.register(this);
    }

    /**
     * 调用蒲公英自更新程序进行更新，调用后需实现{@link #handleUpdate(int)}接收更新状态
     */
    protected void updateCallBack() {
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(final String result) {
                // The dialog text comes from the parsed bean, but the positive button parses the
                // raw result again to read the download URL.
                final AppBean appBean = getAppBeanFromString(result);
                String title = "最新版本是" + appBean.getVersionName();
                String message = appBean.getReleaseNote();
                new AlertDialog.Builder(BasePgyUpdateActivity.this).setTitle(title).setMessage(message).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on every dismissal, including after either button. UPDATE is
                        // skipped because the download has started and there is no result to
                        // report yet. For Cancel or a parse error, handleUpdate has already run in
                        // the button handler; any other dismissal refuses the offered update.
                        if (curState == UPDATE_NO) {
                            curState = UPDATE_CANCEL;
                            handleUpdate(curState);
                        }
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            JSONObject object = new JSONObject(result);
                            String code = object.getString("code");
                            // Only code "0" sets the URL and state; any other code starts no
                            // download, and the dismissal reports the cancel.
                            if ("0".equals(code)) {
                                JSONObject o = object.getJSONObject("data");
                                apkUrl = o.getString("downloadURL");
                                curState = UPDATE;
                                checkMPermission();
                            }
                        } catch (JSONException e) {
                            // A malformed result reports UPDATE_CANCEL here, which leaves curState
                            // non-zero so the dismiss listener does not report it again.
                            showToastInUI("更新异常！");
                            curState = UPDATE_CANCEL;
                            handleUpdate(curState);
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        curState = UPDATE_CANCEL;
                        handleUpdate(curState);
                        dialog.dismiss();
                    }
                }).show();
            }

            @Override
            public void onNoUpdateAvailable() {
                // No dialog is shown in this case, so the listener reports UPDATE_NO directly.
                curState = UPDATE_NO;
                handleUpdate(curState);
            }
        });
    }

    /**
     * 处理自更新返回结果,状态值：{@link #UPDATE},{@link #UPDATE_NO},{@link #UPDATE_CANCEL}
     *
     * @param state
     */
    protected void handleUpdate(int state) {
        // The base version only logs and has no branch for UPDATE.
        if (state == UPDATE_NO) {
            Loger.d("没有更新");
        } else if (state == UPDATE_CANCEL) {
            Loger.d("取消更新");
        }
    }

    /**
     * On API 23 and above, only the read permission is checked but both read and write are
     * requested, and the download then continues in onRequestPermissionsResult. Below API 23, the
     * download starts at once.
     */
    private void checkMPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE);
            } else {
                startLoad();
            }
        } else {
            startLoad();
        }
    }

    /**
     * onRequestPermissionsResult matches this code to pick out the storage request; any other code
     * goes to the superclass.
     */
    private static final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 1;

    private void startLoad() {
        // Guards against a second download.
        if (isUpdating || apkUrl == null) return;
        isUpdating = true;
        UpdateManagerListener.startDownloadTask(BasePgyUpdateActivity.this, apkUrl);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE:
                // The download starts once the last entry is granted; the first denied entry reports
                // UPDATE_CANCEL once and ends the loop.
                for (int i = 0; i < permissions.length; i++) {
                    // Example: with both requested permissions granted, i=0 passes and i=1 is the
                    // last index, so startLoad runs exactly once.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        //申请成功
                        if (i == permissions.length - 1) startLoad();
                    } else {
                        //申请失败
                        curState = UPDATE_CANCEL;
                        handleUpdate(curState);
                        break;
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with the register calls in update and updateCallBack. The listener registered
        // there is an anonymous class that captures this activity.
        PgyUpdateManager.unregister();
        super.onDestroy();
    }

}
