package app.context;

import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.bilibili.comic.intl.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Kind 1: the splash's background-restriction event goes to the served Firebase Analytics. */
@RunWith(RobolectricTestRunner.class)
public class DeferredTaskTest {

    @Test
    public void splashLogsItsEventToAnalyticsWhichKeepsItOnTheDevice() throws Exception {
        // FirebaseInitProvider started the SDK; the manifest turns its collection off, and the SDK says so
        // for each event it is given (on its own worker thread).
        ShadowLog.setLoggable("FA", Log.DEBUG);
        Robolectric.buildActivity(SplashActivity.class).create();
        long end = System.currentTimeMillis() + 10_000;
        while (notSent() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(notSent() >= 1);
    }

    private static long notSent() {
        return ShadowLog.getLogsForTag("FA").stream()
                .filter(item -> item.msg.equals("Event not sent since app measurement is disabled")).count();
    }
}
