package app.flutter.host;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine pool: reuse of idle engines, and a destroy that waits for Dart to let go. */
@RunWith(RobolectricTestRunner.class)
public class EngineManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void idleHolderIsReusedAndABusyOneIsNot() {
        PhoenixFlutterEngineHolder first = EngineManager.INSTANCE.acquire("pool");
        assertSame(first, EngineManager.INSTANCE.acquire("pool"));

        Activity activity = Robolectric.buildActivity(Activity.class).get();
        first.activities.add(new WeakReference<>(activity));
        PhoenixFlutterEngineHolder second = EngineManager.INSTANCE.acquire("pool");
        assertNotSame(first, second);

        // A holder with a live activity is never destroyed.
        EngineManager.INSTANCE.destroyEngine(first);
        assertTrue(EngineManager.holders.contains(first));
    }

    @Test
    public void attachedEngineIsDestroyedOnlyAfterDartRepliesToDetached() {
        PhoenixFlutterEngineHolder holder = EngineManager.INSTANCE.acquire("detach");
        FlutterEngine engine = holder.provideFlutterEngine(context);
        engine.getPlugins().add(new PhoenixPlugin());
        DartSide dart = engine.getDartExecutor().getDartSide();
        List<String> toDart = new ArrayList<>();
        List<BasicMessageChannel.Reply<String>> pending = new ArrayList<>();
        new BasicMessageChannel<>(dart, "c.b/plugins/phoenix/lifecycle", StringCodec.INSTANCE).setMessageHandler((message, reply) -> {
            toDart.add(message);
            if (message.endsWith("attached")) {
                reply.reply(message);
            } else {
                pending.add(reply);
            }
        });
        ((PhoenixPlugin) engine.getPlugins().get(PhoenixPlugin.class)).engineObserver.whenAttached(() -> null);
        shadowOf(Looper.getMainLooper()).idle();

        EngineManager.INSTANCE.destroyEngine(holder);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EngineManager.holders.contains(holder));
        assertTrue(engine.getPlugins().has(PhoenixPlugin.class));

        pending.get(0).reply(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine.getPlugins().has(PhoenixPlugin.class));
        assertTrue(toDart.contains("PhoenixLifecycleState.detached"));
    }
}
