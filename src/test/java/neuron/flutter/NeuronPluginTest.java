package neuron.flutter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.NeuronClient;
import analytics.NeuronTracker;
import app.codec2.AppNeuronDelegate;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;
import app.event.PageViewEvent;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

@RunWith(RobolectricTestRunner.class)
public class NeuronPluginTest {
    private Application app;
    private FlutterEngine engine;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.attach(app);
        AppContext.INSTANCE.getPackageName(); // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        NeuronManager.instance = null;
        engine = new FlutterEngine(app);
        engine.getPlugins().add(new NeuronPlugin());
    }

    private Object track(Map<String, Object> arguments) {
        Object[] answer = {"none"};
        engine.getDartExecutor().getDartSide().invokeMethod("c.b.f/p/neuron", StandardMethodCodec.INSTANCE, "track",
                arguments, new MethodChannel.Result() {
                    @Override public void success(Object result) { answer[0] = result; }
                    @Override public void error(String code, String message, Object details) { answer[0] = code; }
                    @Override public void notImplemented() { answer[0] = "notImplemented"; }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    private static Map<String, Object> args(String type, String id) {
        Map<String, Object> args = new HashMap<>();
        args.put("type", type);
        args.put("id", id);
        Map<String, String> ext = new HashMap<>();
        ext.put("comic_id", "9");
        args.put("ext", ext);
        return args;
    }

    @Test
    public void trackRecordsTheEventOfItsTypeAndAnswersTrue() {
        NeuronManager.initialize(new AppNeuronDelegate(app));
        NeuronClient.getInstance().context = app;
        NeuronTracker.setInitialized(true);
        Map<String, Object> pv = args("pv", "comic.detail.0.pv");
        pv.put("referral", "comic.home.0.pv");
        pv.put("loadType", 1);
        pv.put("duration", 3000);
        pv.put("start", 1000L);
        pv.put("end", 4000L);

        assertEquals(true, track(args("click", "comic.detail.buy.click")));
        assertEquals(true, track(pv));
        assertEquals(true, track(args("sys", "comic.detail.0.sys")));

        shadowOf(MainThreadExecutor.handler(1).getLooper()).idle();
        List<NeuronEvent> events = new ArrayList<>();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            events.add(i.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA"));
        }
        assertEquals(3, events.size());
        assertEquals(2, events.get(0).eventCategory);
        assertEquals("9", events.get(0).extend.get("comic_id"));
        PageViewEvent view = (PageViewEvent) events.get(1);
        assertEquals("comic.home.0.pv", view.eventIdFrom);
        assertEquals(1, view.loadType);
        assertEquals(3000, view.duration);
        assertEquals(4000, view.end);
        assertEquals(4, events.get(2).eventCategory);
    }

    @Test
    public void trackBeforeInitializationOrWithoutIdAnswersTheErrors() {
        assertEquals("InInitializerError", track(args("click", "comic.detail.buy.click")));
        NeuronManager.initialize(new AppNeuronDelegate(app));
        assertEquals("NullException", track(args("click", null)));
    }
}
