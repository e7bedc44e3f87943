/*
 * Drives the main screen's update offer under Robolectric, from a logged-in member's start to the
 * package installer. When the installed version matches the server's, no UpdateFragment appears.
 * When startOlderApp lowers the installed version, the UpdateFragment dialog is offered. The
 * download test withholds the storage permission and confirms. It then checks that nothing is
 * written until onRequestPermissionsResult is given a grant. After the grant, the APK appears in
 * external storage and an install intent is started. startOlderApp does the login, the version
 * change and the storage grant before the activity is built.
 */
package cn.brilelix.partybuild.update;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.fragment.UpdateFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static cn.brilelix.partybuild.forum.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends TestSupport {

    @Test
    public void sameVersionAsServerShowsNothing() throws Exception {
        loginAs("member", "123456");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Absence can't be awaited, so waitFor is given only a clock condition and returns once
        // 1.5 seconds of real time have passed. Only then is the missing dialog checked.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAfterTheStorageGrantAndHandedToTheInstaller() throws Exception {
        MainActivity_ main = startOlderApp();
        // startOlderApp granted storage. Revoking it here is what the test expects to make the
        // confirm tap ask for the permission below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DialogFragment dialog = updateDialog(main);
        assertEquals("智慧党建 1.0\n1. 首页栏目可自定义\n2. 新增互动交流和积分排行", text(dialog.getView(), R.id.updateDesc));

        dialog.getView().findViewById(R.id.confirm).performClick();
        waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        // The same 1.5-second pause shows that no APK is written while the request is still
        // unanswered.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PartyBuilding.apk").exists());

        // Clearing here makes the next started activity awaited below the install intent, not
        // anything queued earlier.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The test answers the last request itself with a granted result, reusing its request code
        // and permission array.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "PartyBuilding.apk");
        assertEquals("/apk/PartyBuilding.apk", install.getData().getPath());
        // readAllBytes throws if the file was never written, so this checks both that it exists
        // and that its UTF-8 text contains the APK name.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains("PartyBuilding.apk"));
        // Handing the APK to the installer is expected to dismiss the offer dialog as well.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) == null);
    }

    @Test
    public void cancelClosesTheOfferWithoutDownloading() throws Exception {
        MainActivity_ main = startOlderApp();
        updateDialog(main).getView().findViewById(R.id.cancel).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) == null);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PartyBuilding.apk").exists());
    }

    private static MainActivity_ startOlderApp() throws Exception {
        // The shadow's mutable PackageInfo is the one the app's own package lookups return, so the
        // edits below take effect inside the app.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Version code 0 and name 0.9 make the installed app older than the 1.0 that the offer's
        // description names.
        installed.versionCode = 0;
        installed.versionName = "0.9";
        loginAs("member", "123456");
        // Storage, as granted at the login screen's request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Drops whatever the main screen started during setup, so later checks see only what the
        // update flow starts.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static DialogFragment updateDialog(MainActivity_ main) throws Exception {
        // The offer is added after the activity starts, so the test waits for the tag before
        // looking it up and casting it.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG) != null);
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateFragment.TAG);
    }
}
