/*
 * Login screen built on LoginActivityBase. At setup it refills the account field from a saved
 * "account,password" preference, and refills the password too when the remember box is ticked,
 * then calls the storage-permission method. The login button trims the account and hands both
 * fields to submit. handleData replaces the password with an empty string before the base class
 * sees it, unless the remember box is ticked. The permission callbacks either show a dialog that
 * lets the user proceed or cancel, or show a toast after a permanent denial.
 */
package cn.brilelix.partybuild.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.FocusEditView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
@EActivity(R.layout.activity_login)
public class LoginActivity extends LoginActivityBase {

    @ViewById
    CheckBox rememberPsd;
    @ViewById
    FocusEditView account;
    @ViewById
    EditText password;
    @ViewById
    ImageView headImg;

    @Override
    protected void setViews() {
        super.setViews();
        // The value is split at its first comma, so "alice,pw,1" gives account "alice" and
        // password "pw,1". A password may contain commas but an account may not, and a value with
        // no comma leaves both fields empty.
        String saved = myPrefs.accountAndpassword().get();
        if (saved != null && saved.contains(",")) {
            account.setText(saved.substring(0, saved.indexOf(",")));
            // The password is restored only if the box is already checked at this point of setup,
            // so its starting state decides whether the saved password appears.
            if (rememberPsd.isChecked()) {
                password.setText(saved.substring(saved.indexOf(",") + 1));
            }
        }
        showWriteExternalStorage();
    }

    // 记住密码 unticked keeps the account alone.
    @Override
    protected void handleData(String data, String userName, String psd) {
        super.handleData(data, userName, rememberPsd.isChecked() ? psd : "");
    }

    void login(View view) {
        showProgressDialog(R.string.please_wait, R.string.loding);
        // Only the account is trimmed. Leading or trailing spaces in the password are sent as
        // typed.
        submit(account.getText().toString().trim(), password.getText().toString());
    }

    void gestureLock(View view) {
        showToastInUI("未设置手势密码");
    }

    @NeedsPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void showWriteExternalStorage() {
        Loger.d("storage permission granted");
    }

    @OnShowRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForWriteExternalStorage(final PermissionRequest request) {
        // The dialog only decides the pending request: "允许" calls proceed so the system prompt
        // runs, and "拒绝" calls cancel so the request is dropped.
        new AlertDialog.Builder(this).setMessage("需要存储权限以保存图片和更新文件")
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }).show();
    }

    @OnNeverAskAgain(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForWriteExternalStorage() {
        // Reached after the user has chosen never to be asked again; the screen only shows this
        // toast and keeps working without the permission.
        showToastInUI("存储权限已被拒绝，请在设置中开启");
    }
}
