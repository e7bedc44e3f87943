/*
 * Robolectric tests for the login screen against the stub server. At start the screen asks for
 * storage permission, and a refusal at the rationale is asked again later. A good password stores
 * the user, opens the main screen and remembers the fields, while a wrong or empty password shows
 * the server's message and keeps the screen open. The login helper only clicks, so each test waits
 * on the looper for its own outcome.
 */
package cn.brilelix.partybuild.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.application.App_;
import cn.brilelix.partybuild.data.server.UserServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    /**
     * Returns without waiting: the request runs in the background, so callers use waitFor.
     */
    private LoginActivity_ login(String uid, String password) {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) activity.findViewById(R.id.account)).setText(uid);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void startOpensLoginAndAsksForStorage() {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App_);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void storageRefusedAtTheRationaleIsCheckedAgainNextTime() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Asking again builds a new dialog, so refusing at the rationale does not stop the next
        // prompt.
        activity.showWriteExternalStorage();
        assertNotSame(rationale, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void goodPasswordStoresUserAndOpensMain() throws Exception {
        final LoginActivity_ activity = login("member", "123456");
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), next.getComponent().getClassName());
        // The member id from the server reply is stored in Realm, and other tests reuse it in
        // result URLs.
        assertEquals(10324018L, new UserServer().queryUserFromRealm().getPartyMemberId());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertFalse(ShadowToast.showedToast("网络连接失败，请检查网络"));
        // The checkbox was left as it starts, and the next login screen comes up with the password
        // filled in.
        assertEquals("123456", text(Robolectric.buildActivity(LoginActivity_.class).setup().get(), R.id.password));
    }

    @Test
    public void uncheckedRememberPasswordKeepsOnlyTheAccount() throws Exception {
        LoginActivity_ activity = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.remember_psd)).setChecked(false);
        ((EditText) activity.findViewById(R.id.account)).setText("member");
        ((EditText) activity.findViewById(R.id.password)).setText("123456");
        activity.findViewById(R.id.login).performClick();
        waitFor(() -> activity.isFinishing());

        // With the box unchecked, a new login screen gets the account back but not the password.
        LoginActivity_ again = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        assertEquals("member", text(again, R.id.account));
        assertEquals("", text(again, R.id.password));
    }

    private static String text(LoginActivity_ activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        final LoginActivity_ activity = login("member", "bad");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open, and the next check shows that no account was
        // stored.
        assertFalse(activity.isFinishing());
        assertEquals("", text(Robolectric.buildActivity(LoginActivity_.class).setup().get(), R.id.account));
    }

    @Test
    public void emptyInputIsRefusedByServer() throws Exception {
        // Empty fields are still sent, and the refusal comes from the server reply rather than a
        // local check.
        final LoginActivity_ activity = login("", "");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }
}
