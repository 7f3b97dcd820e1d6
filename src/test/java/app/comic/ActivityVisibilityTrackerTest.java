package app.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import telemetry.session.Session;
import telemetry.session.SessionManager;
import telemetry.session.SessionStoreHolder;

/** The foreground session: kept while the app comes back within 10 s, a new one after longer. */
@RunWith(RobolectricTestRunner.class)
public class ActivityVisibilityTrackerTest {
    private final ActivityVisibilityTracker tracker = new ActivityVisibilityTracker();
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();
    private final SessionManager manager = SessionStoreHolder.INSTANCE.getInstance().getSession();

    private Session after(Runnable change) {
        change.run();
        shadowOf(manager.getHandler().getLooper()).idle();
        return manager.getSession();
    }

    @Test
    public void resumeAfterTenIdleSecondsStartsANewSession() {
        Session first = after(() -> tracker.onResumed(activity));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        assertSame(first, after(() -> tracker.onPaused(activity)));
        assertEquals(SystemClock.elapsedRealtime(), first.getLastActiveElapsed());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Session next = after(() -> tracker.onResumed(activity));
        assertNotSame(first, next);
        assertEquals(2, next.getMode());
    }
}
