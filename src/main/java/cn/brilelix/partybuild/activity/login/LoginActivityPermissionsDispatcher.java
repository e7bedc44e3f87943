/*
 * Gates LoginActivity.showWriteExternalStorage behind the WRITE_EXTERNAL_STORAGE permission.
 * showWriteExternalStorageWithCheck runs it at once if the permission is granted; otherwise it
 * hands the activity a rationale request or asks the system directly. onRequestPermissionsResult
 * finishes the flow when the answer arrives with request code 0.
 */
package cn.brilelix.partybuild.activity.login;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class LoginActivityPermissionsDispatcher {

  private static final int REQUEST_SHOWWRITEEXTERNALSTORAGE = 0;

  private static final String[] PERMISSION_SHOWWRITEEXTERNALSTORAGE =
      new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};

  private LoginActivityPermissionsDispatcher() {
  }

  static void showWriteExternalStorageWithCheck(LoginActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
      target.showWriteExternalStorage();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
        target.showRationaleForWriteExternalStorage(new ShowWriteExternalStoragePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
      }
    }
  }

  static void onRequestPermissionsResult(LoginActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SHOWWRITEEXTERNALSTORAGE:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.showWriteExternalStorage();
        } else {
          // A denial where no rationale would be shown is treated as permanent, so the never-ask
          // callback fires; any other denial does nothing.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE)) {
            target.showNeverAskForWriteExternalStorage();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class ShowWriteExternalStoragePermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale does not keep a destroyed activity alive; proceed does
     * nothing once the activity has been collected.
     */
    private final WeakReference<LoginActivity> weakTarget;

    private ShowWriteExternalStoragePermissionRequest(LoginActivity target) {
      this.weakTarget = new WeakReference<LoginActivity>(target);
    }

    @Override
    public void proceed() {
      LoginActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SHOWWRITEEXTERNALSTORAGE, REQUEST_SHOWWRITEEXTERNALSTORAGE);
    }

    /**
     * Declining the rationale has no effect.
     */
    @Override
    public void cancel() {
    }
  }
}
