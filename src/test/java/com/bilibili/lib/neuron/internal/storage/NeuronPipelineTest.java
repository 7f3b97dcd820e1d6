package com.bilibili.lib.neuron.internal.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;

import com.bilibili.infoc.protobuf.InfocProto;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;
import com.bilibili.lib.neuron.model.config.RedirectConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import analytics.EventDispatcher;
import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.neuron.NeuronHandler;
import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.event.BasicEvent;
import app.context.AppContext;
import app.stats.NeuronLimits;
import app.util.WireFormatUtil;
import neuron.collector.NeuronCollector;
import params.BasicEventParams;

/** An event recorded through the tracker goes through the uploader service, storage and poll to the collector. */
@RunWith(RobolectricTestRunner.class)
public class NeuronPipelineTest {
    private Application app;
    private NeuronCollector collector;
    private final Looper neuron = MainThreadExecutor.handler(1).getLooper();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
        collector = new NeuronCollector();
        if (!NeuronHandler.initialized.get()) {
            // rows other tests left in the shared database file
            NeuronSQLiteOpenHelper.getInstance(app).getWritableDatabase().delete("neuron_report_data", null, null);
        }
        if (NeuronHandler.initialized.get()) {
            // the test runner empties the loopers' queues after each test: restart the poll
            NeuronHandler.InstanceHolder.INSTANCE.schedulePoll();
        }
    }

    @After
    public void tearDown() {
        collector.close();
        EventDispatcher.remoteServiceDisabled = false;
        NeuronLimits.interval = 2000;
        NeuronLimits.batchSize = 100;
        NeuronLimits.packageSize = 100;
    }

    /** Records a click and runs the started service with a redirect to the collector. */
    private void recordAndDeliver(String eventId) {
        NeuronTracker.logSimpleEvent(false, eventId, Collections.singletonMap("k", "v"));
        shadowOf(neuron).idle();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(NeuronRemoteService.class.getName(), intent.getComponent().getClassName());
        RedirectConfig redirect = new RedirectConfig();
        redirect.uuid = "test-run";
        RedirectConfig.Proxy proxy = new RedirectConfig.Proxy();
        proxy.domain = "www.tracker.example";
        proxy.ip = collector.address();
        redirect.proxy = Collections.singletonList(proxy);
        intent.putExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG", redirect);
        Robolectric.buildService(NeuronRemoteService.class, intent).create().startCommand(0, 1);
        shadowOf(neuron).idle();
    }

    private int storedRows(long sn) {
        try (Cursor c = NeuronSQLiteOpenHelper.getInstance(app).getReadableDatabase().rawQuery(
                "SELECT _sn FROM neuron_report_data WHERE _sn = ?", new String[]{String.valueOf(sn)})) {
            return c.getCount();
        }
    }

    private NeuronCollector.Received received(String eventId) {
        for (NeuronCollector.Received r : collector.events) {
            if (r.event.getEventId().equals(eventId)) return r;
        }
        return null;
    }

    @Test
    public void recordedClickIsStoredWithItsSequenceNumberThenUploadedAndDeleted() {
        recordAndDeliver("comic.reader.upload.click");
        long sn = NeuronHandler.InstanceHolder.INSTANCE.sequencer.sn - 1;
        assertEquals(1, storedRows(sn));
        assertEquals(sn + 1, NeuronHandler.InstanceHolder.INSTANCE.storage.retriveSn());
        shadowOf(neuron).idleFor(Duration.ofMillis(NeuronLimits.interval));

        NeuronCollector.Received click = received("comic.reader.upload.click");
        assertNotNull(click);
        InfocProto.AppEvent event = click.event;
        assertEquals(sn, event.getSn());
        assertEquals("001538", event.getLogId());
        assertEquals(InfocProto.EventCategory.CLICK, event.getEventCategory());
        assertEquals("v", event.getExtendedFieldsMap().get("k"));
        assertTrue(event.getExtendedFieldsMap().containsKey("lang"));
        assertEquals("device-1", event.getAppInfo().getBuvid());
        assertEquals("001538", click.headers.get("logId"));
        assertEquals(0, storedRows(sn));
    }

    @Test
    public void congestionKeepsTheEventsAndSlowsDown() {
        recordAndDeliver("comic.reader.warmup.click");
        shadowOf(neuron).idleFor(Duration.ofMillis(NeuronLimits.interval));
        collector.status = 503;
        recordAndDeliver("comic.reader.congested.click");
        long sn = NeuronHandler.InstanceHolder.INSTANCE.sequencer.sn - 1;
        long interval = NeuronLimits.interval;
        shadowOf(neuron).idleFor(Duration.ofMillis(interval));

        assertNull(received("comic.reader.congested.click"));
        assertEquals(1, storedRows(sn));
        assertEquals(50, NeuronLimits.batchSize);
        assertEquals(NeuronLimits.minPackageSize, NeuronLimits.packageSize);
        assertTrue(NeuronLimits.interval > interval);

        collector.status = 200;
        shadowOf(neuron).idleFor(Duration.ofMillis(NeuronLimits.interval));
        NeuronCollector.Received kept = received("comic.reader.congested.click");
        assertNotNull(kept);
        assertEquals(1, kept.event.getRetrySendCount());
    }

    @Test
    public void eventOfFailedServiceStartsIsSavedInProcessWithTheFailures() {
        recordAndDeliver("comic.reader.warmup.click");
        ContextWrapper background = new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service " + service);
            }
        };
        new EventDispatcher(background).fireEvent(
                new BasicEvent(new BasicEventParams(false, "comic.reader.lost.click", Collections.emptyMap(), 1)));
        shadowOf(neuron).idleFor(Duration.ofMillis(NeuronLimits.interval));

        assertNotNull(received("comic.reader.lost.click"));
        List<String> codes = new ArrayList<>();
        for (NeuronCollector.Received r : collector.events) {
            if (r.event.getEventId().equals("app.neruon.internal.track")) {
                codes.add(r.event.getExtendedFieldsMap().get("code"));
            }
        }
        assertEquals(Arrays.asList("3003", "3002"), codes);
    }

    @Test
    public void withoutARedirectConfigTheServiceTakesTestModeFromThePrefs() {
        WireFormatUtil.getBLSharedPreferences(app, "neuron_config", true).edit().putBoolean("is_testing", true).commit();
        NeuronClient.getInstance().isTesting = false;
        NeuronTracker.logSimpleEvent(false, "comic.reader.prefs.click");
        shadowOf(neuron).idle();
        Robolectric.buildService(NeuronRemoteService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(neuron).idle();
        assertTrue(NeuronClient.getInstance().isTesting);

        WireFormatUtil.getBLSharedPreferences(app, "neuron_config", true).edit().putBoolean("is_testing", false).commit();
        NeuronTracker.logSimpleEvent(false, "comic.reader.prefs.click");
        shadowOf(neuron).idle();
        Robolectric.buildService(NeuronRemoteService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(neuron).idle();
        assertFalse(NeuronClient.getInstance().isTesting);
    }
}
