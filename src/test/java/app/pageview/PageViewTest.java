package app.pageview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.PageViewEvent;

@RunWith(RobolectricTestRunner.class)
public class PageViewTest {
    private Application app;
    private final Looper neuron = MainThreadExecutor.handler(1).getLooper();

    public static class ReaderActivity extends Activity implements TrackablePage {
        @Override public boolean shouldTrack() { return true; }
        @Override public String getPageId() { return "reader"; }
        @Override public String getPageName() { return "comic.reader.0.pv"; }
        @Override public Bundle getExtras() {
            Bundle extras = new Bundle();
            extras.putString("comic_id", "42");
            return extras;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName(); // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
    }

    private List<PageViewEvent> pageViews() {
        shadowOf(neuron).idle();
        List<PageViewEvent> events = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            events.add(i.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA"));
        }
        return events;
    }

    @Test
    public void activityPageViewsCarryTheirDurationAndTellAFreshOpenFromAReturn() {
        app.registerActivityLifecycleCallbacks(PageViewTracker.getInstance().activityTracker);
        ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class).setup();
        SystemClock.sleep(4000);
        reader.pause();
        reader.resume();
        SystemClock.sleep(1000);
        reader.pause();

        List<PageViewEvent> events = pageViews();
        assertEquals(2, events.size());
        assertEquals("comic.reader.0.pv", events.get(0).eventId);
        assertEquals(1, events.get(0).eventCategory);
        assertEquals("42", events.get(0).extend.get("comic_id"));
        assertEquals(4, events.get(0).duration / 1000);
        assertEquals(0, events.get(0).loadType);
        assertEquals(1, events.get(1).duration / 1000);
        assertEquals(1, events.get(1).loadType);
        app.unregisterActivityLifecycleCallbacks(PageViewTracker.getInstance().activityTracker);
    }

    @Test
    public void flutterPageViewRunsFromResumeToPauseOfItsKey() {
        PageViewTracker.startReport("comic.detail.0.pv", 0, "detail#1", Collections.singletonMap("comic_id", "7"));
        PageViewTracker.startReport("comic.detail.0.pv", 0, "detail#1", Collections.emptyMap());
        SystemClock.sleep(2500);
        PageViewTracker.endReport("comic.detail.0.pv", 0, "detail#1", null);
        PageViewTracker.endReport("comic.detail.0.pv", 0, "detail#1", null);

        List<PageViewEvent> events = pageViews();
        assertEquals(1, events.size());
        assertEquals("comic.detail.0.pv", events.get(0).eventId);
        assertEquals(2500, events.get(0).duration);
        assertEquals("7", events.get(0).extend.get("comic_id"));
    }
}
