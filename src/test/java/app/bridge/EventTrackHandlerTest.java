package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.codec2.AppNeuronDelegate;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;
import app.executor.MainThreadExecutor;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

/** The c.b/apm channel as the misc plug-in sets it up: JSON calls to EventTrackHandler. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackHandlerTest {
    private Application app;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName(); // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
        engine = new FlutterEngine(app);
        new MethodChannel(engine.getDartExecutor(), "c.b/apm", JSONMethodCodec.INSTANCE)
                .setMethodCallHandler(new EventTrackHandler());
    }

    private Object call(String method, Object arguments) {
        Object[] answer = {"none"};
        engine.getDartExecutor().getDartSide().invokeMethod("c.b/apm", JSONMethodCodec.INSTANCE, method, arguments,
                new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = result; }
                    @Override public void error(String code, String message, Object details) { answer[0] = "error " + code; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    private List<NeuronEvent> handedOn() {
        shadowOf(MainThreadExecutor.handler(1).getLooper()).idle();
        List<NeuronEvent> events = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            events.add(i.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA"));
        }
        return events;
    }

    @Test
    public void answersBuvidAndInstallTimeAndTracksThroughTheSampler() throws Exception {
        assertEquals("device-1", call("buvid", null));
        assertTrue(((String) call("installTime", null)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        JSONObject trackT = new JSONObject().put("eventId", "comic.reader.0.track")
                .put("fields", new JSONObject().put("page", "3")).put("immediately", true);
        assertEquals(null, call("trackT", trackT));
        JSONObject trackApm = new JSONObject().put("eventId", "infra.net")
                .put("fields", new JSONObject().put("real_request_url", "https://manga.example/twirp/comic.v1.Comic/Detail"));
        assertEquals(null, call("trackAPM", trackApm));

        List<NeuronEvent> events = handedOn();
        assertEquals(2, events.size());
        assertEquals("002312", events.get(0).logId);
        assertEquals("3", events.get(0).extend.get("page"));
        assertEquals("002980", events.get(1).logId);
        assertEquals("1.0", events.get(1).extend.get("rate"));
    }

    @Test
    public void trackWithoutEventIdOrFieldsAnswersError1() throws Exception {
        assertEquals("error 1", call("trackT", new JSONObject().put("eventId", "comic.reader.0.track")));
        assertEquals("error 1", call("unknown", new JSONObject()));
        assertTrue(handedOn().isEmpty());
    }
}
