package com.bilibili.comic.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import app.comic.ComicApiConfig;
import app.engine.PluginBinding;
import app.flutter.host.EngineManager;
import app.flutter.host.PhoenixFlutterEngineHolder;
import app.module.ModuleManager;
import app.route.RouteRequest;
import app.route.RouteResponse;
import app.route.RouteType;
import app.router.Router;
import com.bilibili.api.BiliConfig;
import dispatch.InitOnce;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import telemetry.session.DeviceInfo;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start as a device runs it: the manifest's Application attaches and creates, which runs
 * AppInitializer's pre-create and (posted) create steps. All tests share one process, so the
 * start's process-wide state (the default router central, the engine pool) is reset before the
 * boot and after it, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComicApplication.class)
public class ComicApplicationTest {

    @BeforeClass
    public static void newProcess() throws Exception {
        resetStart();
    }

    @After
    public void endProcess() throws Exception {
        resetStart();
    }

    static void resetStart() throws Exception {
        ModuleManager central = Router.getDefaultCentral();
        Field sealed = InitOnce.class.getDeclaredField("initialized");
        sealed.setAccessible(true);
        sealed.setBoolean(central, false);
        central.getPendingKeys().clear();
        central.getPendingRegistrations().clear();
        EngineManager.INSTANCE.holders.clear();
    }

    @Test
    public void bootRunsPreCreateAndCreate() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ComicApplication);
        // create runs from the main queue, the engine once the loader is ready
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new File(app.getDir("blog_v3", 0), "cache").isDirectory());
        ModuleManager central = Router.getDefaultCentral();
        assertTrue(central.getInitialized() && central.table.getRouteTable().getInitialized());
        RouteResponse home = central.getRouteHolder().resolve(new RouteRequest(Uri.parse("bilicomics://home"), null), RouteType.NATIVE);
        assertEquals(RouteResponse.ResponseCode.OK, home.getCode());
        assertTrue(BiliConfig.config instanceof ComicApiConfig);

        PhoenixFlutterEngineHolder warmed = EngineManager.INSTANCE.holders.get(0);
        assertEquals("main", warmed.tag);
        FlutterEngine engine = warmed.flutterEngine;
        assertTrue(engine.getPlugins().has(PluginBinding.class));
        assertTrue(DeviceInfo.DeviceIds.INSTANCE.getPrefs().getLong("fts", 0L) > 0L);

        // Dart calls a bridge channel that the start registered on the warmed engine
        Object[] answer = new Object[1];
        engine.getDartExecutor().getDartSide().invokeMethod("c.b/connectivity", StandardMethodCodec.INSTANCE, "check", null,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    @Override
                    public void error(String code, String message, Object details) {
                        answer[0] = "error " + code;
                    }

                    @Override
                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(java.util.Arrays.asList("wifi", "mobile", "none").contains(answer[0]));
    }
}
