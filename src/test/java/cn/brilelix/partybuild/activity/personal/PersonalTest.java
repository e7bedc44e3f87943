/*
 * Robolectric tests for the 我的 tab of the main screen and the screens it opens, run against the
 * stub server. personalTab logs a stub user in, builds the main screen, switches tabs and digs the
 * fragment out of MainFragment's child fragment manager. click then returns the intent the tab
 * started through its host activity. To force a failure, a test queues an empty reply for one
 * endpoint; the test then waits for the server error toast and the progress dialog to close before
 * it retries. Saved changes are checked on newly built screens or after logging in again. Tests
 * that change data log in as "personal" or "pwduser", and the tests that only read use "member".
 */
package cn.brilelix.partybuild.activity.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.TestSupport;
import cn.brilelix.partybuild.activity.MainActivity_;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.activity.login.LoginActivity_;
import cn.brilelix.partybuild.activity.visitcontact.RecordContactActivity_;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.fragment.MainFragment;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment;
import cn.brilelix.partybuild.net.Constants;
import cn.brilelix.partybuild.picture.activity.PhotoFolderSelectActivity_;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends TestSupport {

    /**
     * Kept in a field so that later steps can pause and resume the main screen and read the
     * intents it started.
     */
    private ActivityController<MainActivity_> main;

    /** Logs in and opens the 我的 tab of the main screen. */
    private PersonalFragment personalTab(String uid) throws Exception {
        loginAs(uid, "123456");
        main = Robolectric.buildActivity(MainActivity_.class).setup();
        main.get().findViewById(R.id.personalTab).performClick();
        // Runs the fragment transaction that the tab click posted, so that the fragment exists
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return (PersonalFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(PersonalFragment.TAG);
    }

    /**
     * Returns null when the click starts nothing.
     */
    private Intent click(PersonalFragment tab, int id) {
        tab.getView().findViewById(id).performClick();
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private UserInfoActivity_ userInfo(String uid) throws Exception {
        Intent open = click(personalTab(uid), R.id.layoutPersonal);
        UserInfoActivity_ info = Robolectric.buildActivity(UserInfoActivity_.class, open).setup().get();
        // An empty job type list means the dictionary has not loaded yet, so this waits until the
        // settings screen has its data.
        waitFor(() -> !info.jobTypes.isEmpty());
        return info;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Reads the private uri field of the view by reflection, so the tests can compare it with the
     * expected image address.
     */
    private static Uri uri(SimpleDraweeView view) throws Exception {
        java.lang.reflect.Field f = SimpleDraweeView.class.getDeclaredField("uri");
        f.setAccessible(true);
        return (Uri) f.get(view);
    }

    @Test
    public void headerShowsStoredUserWithScoreAndRanking() throws Exception {
        PersonalFragment tab = personalTab("member");
        // The ranking comes from a later server call, so this waits for it; the other header
        // fields come from the stored user.
        waitFor(() -> "3".equals(text(tab.getView(), R.id.my_sort)));
        assertEquals("张明", text(tab.getView(), R.id.name));
        assertEquals("第一党支部", text(tab.getView(), R.id.organName));
        assertEquals("2012-07-01 入党", text(tab.getView(), R.id.toPartyTime));
        assertEquals("86", text(tab.getView(), R.id.integrated_integral));
    }

    @Test
    public void personalSettingsShowServerDetails() throws Exception {
        UserInfoActivity_ info = userInfo("member");
        assertEquals("个人设置", text(info.getWindow().getDecorView(), R.id.barTitle));
        assertEquals("370102198505050011", info.idcard.getText().toString());
        assertEquals("1985-05-05", info.birthday.getText().toString());
        assertEquals("男", info.sex.getText().toString());
        assertEquals("汉族", info.nation.getText().toString());
        assertEquals("企业管理人员", info.job.getText().toString());
        assertEquals("本科", info.education.getText().toString());
        assertEquals("13800000001", info.phone.getText().toString());
    }

    @Test
    public void occupationIsChangedThroughThePicker() throws Exception {
        Intent open = click(personalTab("personal"), R.id.layoutPersonal);
        // a dictionary reply without data leaves the list empty, and the tap loads it again
        StubServer.nextReplies().put("mobile/datadict/getDictData", "{\"status\":1}");
        UserInfoActivity_ info = Robolectric.buildActivity(UserInfoActivity_.class, open).setup().get();
        // The queued reply is removed once it has been served, so an empty queue means the failed
        // dictionary request has happened.
        waitFor(() -> StubServer.nextReplies().isEmpty());
        info.job.performClick();
        waitFor(() -> !info.jobTypes.isEmpty());
        // The list has loaded now, so this second tap opens the picker; item 4 is picked by
        // position, and its label is checked first.
        info.job.performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("工人", picker.getListView().getAdapter().getItem(4));
        shadowOf(picker).clickOnItem(4);
        waitFor(() -> string(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("工人", info.job.getText().toString());

        // Built without an intent, this screen still shows the new job, so the change was saved
        // and not only shown.
        UserInfoActivity_ again = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        waitFor(() -> "工人".equals(again.job.getText().toString()));
    }

    @Test
    public void phoneIsCheckedThenSaved() throws Exception {
        UserInfoActivity_ info = userInfo("personal");
        String old = info.phone.getText().toString();
        info.phone.performClick();
        // Running the looper lets the phone editor fragment appear, and the save menu shows with
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.saveMenu.isVisible());
        EditText input = (EditText) info.mPhoneFragment.getView().findViewById(R.id.phone);
        assertEquals(old, input.getText().toString());

        // Saving the unchanged number is refused locally with the same-as-old message.
        shadowOf(info).clickMenuItem(R.id.save);
        waitFor(() -> string(R.string.phone_same_as_old).equals(ShadowToast.getTextOfLatestToast()));
        // Seven digits fail the format check before any request is sent.
        input.setText("1390000");
        shadowOf(info).clickMenuItem(R.id.save);
        waitFor(() -> string(R.string.phone_format_wrong).equals(ShadowToast.getTextOfLatestToast()));

        String phone = "13900000050";
        input.setText(phone);
        // An empty reply for the update makes the save fail with the server error message.
        StubServer.nextReplies().put("mobile/partyMember/updateUser", "");
        shadowOf(info).clickMenuItem(R.id.save);
        // The check also waits for the progress dialog to close, so the retry below does not start
        // while the failed request is still shown.
        waitFor(() -> string(R.string.server_error).equals(ShadowToast.getTextOfLatestToast())
                && !info.getProgressDialog().isShowing());
        shadowOf(info).clickMenuItem(R.id.save);
        waitFor(() -> phone.equals(info.phone.getText().toString()));
        assertEquals(string(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // After a good save the title returns to the settings title and the save menu hides, so
        // the editor has closed.
        assertEquals("个人设置", text(info.getWindow().getDecorView(), R.id.barTitle));
        assertFalse(info.saveMenu.isVisible());

        UserInfoActivity_ again = Robolectric.buildActivity(UserInfoActivity_.class).setup().get();
        waitFor(() -> phone.equals(again.phone.getText().toString()));
    }

    /** The device's pictures, as MediaStore lists them: one picture. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is registered, because query reads it for every
         * call.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"head.jpg", path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: inserts return null, and deletes and updates change no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void headPhotoFromAlbumIsUploadedAndSaved() throws Exception {
        File picture = File.createTempFile("head", ".jpg");
        byte[] bytes = "picture bytes".getBytes();
        Files.write(picture.toPath(), bytes);
        Pictures.path = picture.getPath();
        // Registered under the MediaStore authority "media", so the album screen's picture query
        // reaches this provider.
        Robolectric.setupContentProvider(Pictures.class, "media");
        UserInfoActivity_ info = userInfo("personal");

        info.findViewById(R.id.updatePic).performClick();
        // The update button shows the head operation panel, and a tap on its background hides it
        // again.
        assertEquals(View.VISIBLE, info.headOperateLayout.getVisibility());
        info.findViewById(R.id.head_operate_bg).performClick();
        assertEquals(View.GONE, info.headOperateLayout.getVisibility());
        info.findViewById(R.id.updatePic).performClick();
        info.findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PhotoFolderSelectActivity_.class.getName(), album.intent.getComponent().getClassName());

        PhotoFolderSelectActivity_ select = Robolectric.buildActivity(PhotoFolderSelectActivity_.class, album.intent).setup().get();
        RecyclerView grid = (RecyclerView) select.findViewById(R.id.photo_grid);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Creates and binds the holder for position 0 by hand, then clicks it, without relying on
        // the grid's layout.
        RecyclerView.ViewHolder tile = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(tile, 0);
        tile.itemView.performClick();
        assertTrue(select.isFinishing());
        // Picking a tile finishes the album screen with RESULT_OK and a result intent, which is
        // handed to the settings screen below.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());

        shadowOf(info).receiveResult(album.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        waitFor(() -> string(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
        String url = new UserServer().queryUserFromRealm().getImgUrl();
        // The stored address points at the stub server's file path, and downloading it returns the
        // exact bytes that were written.
        assertTrue(url.startsWith(Constants.HOST_API + "files/"));
        assertEquals(Uri.parse(url), uri(info.headPic));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        PersonalFragment tab = (PersonalFragment) main.get().getSupportFragmentManager().findFragmentByTag(MainFragment.TAG)
                .getChildFragmentManager().findFragmentByTag(PersonalFragment.TAG);
        // Pausing and resuming makes the tab show the new picture from the stored user.
        main.pause().resume();
        assertEquals(Uri.parse(url), uri((SimpleDraweeView) tab.getView().findViewById(R.id.head_pic)));
        // Logging in again replaces the stored user with the server's copy, which must still have
        // the new address.
        loginAs("personal", "123456");
        assertEquals(url, new UserServer().queryUserFromRealm().getImgUrl());
    }

    @Test
    public void passwordIsCheckedThenChangedAndOnlyTheNewOneLogsIn() throws Exception {
        // Each step fixes one input: empty fields fail locally, a mismatched repeat fails locally,
        // a wrong old password fails with the server's message, and an empty reply gives the
        // server error.
        Intent open = click(personalTab("pwduser"), R.id.password);
        ChangePasswordActivity_ change = Robolectric.buildActivity(ChangePasswordActivity_.class, open).setup().get();
        assertEquals("修改密码", text(change.getWindow().getDecorView(), R.id.barTitle));
        change.findViewById(R.id.submit).performClick();
        waitFor(() -> string(R.string.pwd_not_null).equals(ShadowToast.getTextOfLatestToast()));
        change.oldPwd.setText("123456");
        change.newPwd.setText("654321");
        change.newPwd2.setText("654320");
        change.findViewById(R.id.submit).performClick();
        waitFor(() -> string(R.string.pwd_not_same).equals(ShadowToast.getTextOfLatestToast()));
        change.oldPwd.setText("000000");
        change.newPwd2.setText("654321");
        change.findViewById(R.id.submit).performClick();
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));

        change.oldPwd.setText("123456");
        StubServer.nextReplies().put("mobile/uc/updatePwd", "");
        change.findViewById(R.id.submit).performClick();
        waitFor(() -> string(R.string.server_error).equals(ShadowToast.getTextOfLatestToast())
                && !change.getProgressDialog().isShowing());
        change.findViewById(R.id.submit).performClick();
        waitFor(() -> change.isFinishing());
        assertEquals(string(R.string.modify_success), ShadowToast.getTextOfLatestToast());
        // A successful change closes the screen and opens the login screen.
        assertEquals(LoginActivity_.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

        LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText("pwduser");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        login.findViewById(R.id.login).performClick();
        // The old password is refused, while loginAs with the new one succeeds; if it were
        // refused, loginAs would time out.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        loginAs("pwduser", "654321");
    }

    @Test
    public void archivesShowTheMembersRecord() throws Exception {
        Intent open = click(personalTab("member"), R.id.organizeInfo);
        ArchivesActivity_ archives = Robolectric.buildActivity(ArchivesActivity_.class, open).setup().get();
        waitFor(() -> "张明".equals(archives.name.getText().toString()));
        assertEquals("档案", text(archives.getWindow().getDecorView(), R.id.barTitle));
        assertEquals("男", archives.sex.getText().toString());
        assertEquals("山东济南", archives.nativePlace.getText().toString());
        assertEquals("企业管理人员", archives.occupation.getText().toString());
        assertEquals("第一党支部", archives.partyBranch.getText().toString());
        // The archive shows the full admission timestamp, while the tab header shows only its date
        // with a suffix.
        assertEquals("2012-07-01 09:00:00", archives.partyMembershipTime.getText().toString());
        assertEquals("李华、王强", archives.partyInstructor.getText().toString());
        assertEquals("否", archives.partyRepresentative.getText().toString());
    }

    @Test
    public void aboutShowsTextAndVersion() throws Exception {
        Intent open = click(personalTab("member"), R.id.about);
        AboutActivity_ about = Robolectric.buildActivity(AboutActivity_.class, open).setup().get();
        assertEquals("关于", text(about.getWindow().getDecorView(), R.id.barTitle));
        assertEquals(string(R.string.about_info), about.info.getText().toString());
        assertEquals("版本号：1.0", about.version.getText().toString());
    }

    @Test
    public void myVisitsOpenTheUsersOwnContacts() throws Exception {
        Intent open = click(personalTab("member"), R.id.favorite);
        assertEquals(RecordContactActivity_.class.getName(), open.getComponent().getClassName());
        // The extras make the contacts screen open in personal visit mode.
        assertEquals("personal", open.getStringExtra("flag"));
        assertEquals("visit", open.getStringExtra("type"));
    }

    @Test
    public void checkUpOpensTheDetailPage() throws Exception {
        Intent open = click(personalTab("member"), R.id.footprint);
        assertEquals(WebViewActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals("体检", open.getStringExtra("_title"));
        // The web screen gets the detail URL unchanged, with no member id added.
        assertEquals(Constants.detail, open.getStringExtra("_url"));

        // the page knows the member by the session the web view sends
        Robolectric.buildActivity(WebViewActivity_.class, open).setup();
        URLConnection page = new URL(Constants.detail).openConnection();
        page.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(Constants.detail));
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("姓名：张明"));
        }
    }

    @Test
    public void logoutRemovesTheStoredUserAndReturnsToLogin() throws Exception {
        PersonalFragment tab = personalTab("member");
        // With an empty reply the first logout fails and leaves the user stored; the second
        // succeeds, closes the main screen, opens login and removes the stored user.
        StubServer.nextReplies().put("mobile/uc/logOut", "");
        tab.getView().findViewById(R.id.logout).performClick();
        waitFor(() -> string(R.string.server_error).equals(ShadowToast.getTextOfLatestToast())
                && !main.get().getProgressDialog().isShowing());
        tab.getView().findViewById(R.id.logout).performClick();
        waitFor(() -> main.get().isFinishing());
        assertEquals(LoginActivity_.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(new UserServer().queryUserFromRealm());
        // the tab resumes without a stored user
        main.pause().resume();
    }
}
