package cn.brilelix.partybuild;

import android.os.Looper;

import org.junit.BeforeClass;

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
