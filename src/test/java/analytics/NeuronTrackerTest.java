package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bilibili.lib.neuron.internal.NeuronRemoteService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;
import app.event.PageViewEvent;

@RunWith(RobolectricTestRunner.class)
public class NeuronTrackerTest {
    private Application app;
    private final Looper neuron = MainThreadExecutor.handler(1).getLooper();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        NeuronManager.cachedInfo = null;
        NeuronManager.initialize(new AppNeuronDelegate(app) {
            @Override
            public int getPid() {
                return 7;
            }
        });
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
    }

    @After
    public void tearDown() {
        NeuronClient.getInstance().strictCheck = false;
        NeuronManager.cachedInfo = null;
    }

    private List<NeuronEvent> handedOn() {
        shadowOf(neuron).idle();
        List<NeuronEvent> events = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            assertEquals(NeuronRemoteService.class.getName(), i.getComponent().getClassName());
            NeuronEvent event = i.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA");
            assertEquals(event.eventId, i.getStringExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID"));
            events.add(event);
        }
        return events;
    }

    @Test
    public void eachKindOfEventGetsTheCommonParamsAndDeviceHeaderAndIsHandedToTheUploader() throws Exception {
        Map<String, String> ext = Collections.singletonMap("k", "v");
        NeuronTracker.logSimpleEvent(false, "comic.home.0.click", ext);
        NeuronTracker.logContentEvent(false, "comic.home.0.show", ext);
        NeuronTracker.logTimedEvent(false, "comic.home.0.pv", "comic.splash.0.pv", 1, 1500, ext, 10, 1510);
        NeuronTracker.logEventWithDefaults(false, 4, "comic.boot.0.sys", ext);
        NeuronTracker.logInfraEvent(false, "infra.net", ext, () -> true);
        NeuronTracker.logSampledEvent(false, "comic.storage.0.track", ext, 1, () -> true);

        List<NeuronEvent> events = handedOn();
        assertEquals(6, events.size());
        int[] categories = {2, 3, 1, 4, 5, 5};
        String[] logIds = {"001538", "001538", "001538", "001538", "002980", "002312"};
        for (int i = 0; i < events.size(); i++) {
            NeuronEvent event = events.get(i);
            assertEquals(categories[i], event.eventCategory);
            assertEquals(logIds[i], event.logId);
            assertEquals("v", event.extend.get("k"));
            assertTrue(event.extend.containsKey("lang"));
            assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                    event.publicHeader.version);
        }
        PageViewEvent pv = (PageViewEvent) events.get(2);
        assertEquals("comic.splash.0.pv", pv.eventIdFrom);
        assertEquals(1500, pv.duration);
        assertEquals("UNKNOWN", events.get(4).extend.get("app_key"));
        assertTrue(events.get(4).extend.containsKey("in_ver"));
        assertNull(events.get(5).extend.get("in_ver"));
        // logId 002980 is timed (policy 2) by the default policy rule, the rest are batched
        assertEquals(2, events.get(4).policy);
        assertEquals(0, events.get(0).policy);
    }

    @Test
    public void eventsRecordedBeforeInitializationWaitForItInOrder() {
        NeuronTracker.setInitialized(false);
        NeuronTracker.logSimpleEvent(false, "comic.a.0.click");
        NeuronTracker.logSimpleEvent(false, "comic.b.0.click");
        assertTrue(handedOn().isEmpty());

        NeuronTracker.setInitialized(true);
        List<NeuronEvent> events = handedOn();
        assertEquals(2, events.size());
        assertEquals("comic.a.0.click", events.get(0).eventId);
        assertEquals("comic.b.0.click", events.get(1).eventId);
    }

    @Test
    public void strictCheckRejectsAnEventWhoseIdDoesNotEndInItsCategory() {
        NeuronClient.getInstance().strictCheck = true;
        NeuronTracker.logSimpleEvent(false, "comic.home.0.click");
        try {
            NeuronTracker.logSimpleEvent(false, "comic.home.0.show");
            fail();
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().startsWith("Error event category!"));
        }
        assertEquals(1, handedOn().size());
    }

    @Test
    public void eventWhoseSamplingSwitchIsOffIsNotRecorded() {
        NeuronTracker.logInfraEvent(false, "infra.net", Collections.emptyMap(), () -> false);
        NeuronTracker.logSampledEvent(false, "comic.storage.0.track", Collections.emptyMap(), 1, () -> false);
        assertTrue(handedOn().isEmpty());
    }
}
