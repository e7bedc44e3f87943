package cn.brilelix.partybuild;

import android.os.Looper;
import android.widget.EditText;

import cn.brilelix.partybuild.activity.login.LoginActivity_;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stub server before the app's classes read Constants, and waits for background work.
 */
public abstract class TestSupport {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void clearNextReplies() {
        StubServer.nextReplies().clear();
    }

    /**
     * Logs in through the login screen, as a user does: the user is stored and the session cookie saved.
     */
    public static void loginAs(String uid, String password) throws Exception {
        final LoginActivity_ login = Robolectric.buildActivity(LoginActivity_.class).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(uid);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.isFinishing());
    }

    /**
     * Runs the main looper until the condition holds: @Background work posts its results there.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }
}
