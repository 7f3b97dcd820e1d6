package com.bilibili.comic.intl.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bilibili.comic.intl.scheme.DispatchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A notification click: its extras as the push message carries them. */
@RunWith(RobolectricTestRunner.class)
public class FCMActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName(); // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        NeuronManager.cachedInfo = null;
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
    }

    private FCMActivity click(Intent intent) {
        return Robolectric.buildActivity(FCMActivity.class, intent).setup().get();
    }

    @Test
    public void clickWithLinkReportsAndOpensTheLinkThroughDispatch() {
        Intent intent = new Intent().putExtra("traceid", "t1").putExtra("label", "l1")
                .putExtra("link", "bilicomics://detail/5");
        FCMActivity activity = click(intent);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DispatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("bilicomics://detail/5", started.getDataString());
        assertTrue(activity.isFinishing());

        List<NeuronEvent> events = pushEvents();
        assertEquals(1, events.size());
        assertEquals("bc.push.open.0.click", events.get(0).eventId);
        Map<String, String> extend = events.get(0).extend;
        assertEquals("bilicomics://detail/5", extend.get("message_id"));
        assertEquals("t1", extend.get("traceid"));
        assertEquals("l1", extend.get("label"));
    }

    @Test
    public void clickWithoutLinkOpensNothing() {
        FCMActivity activity = click(new Intent().putExtra("traceid", "t1").putExtra("link", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
        assertTrue(pushEvents().isEmpty());
    }

    /**
     * The push events the tracker handed its service. Another test's background work (a DNS resolve's track) may
     * hand it an event of its own late, in this test's time: those are not the click's.
     */
    private List<NeuronEvent> pushEvents() {
        shadowOf(MainThreadExecutor.handler(1).getLooper()).idle();
        List<NeuronEvent> events = new ArrayList<>();
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            NeuronEvent event = sent.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA");
            if (event != null && event.eventId.startsWith("bc.push.")) {
                events.add(event);
            }
        }
        return events;
    }
}
