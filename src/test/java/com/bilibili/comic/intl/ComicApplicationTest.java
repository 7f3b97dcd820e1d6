package com.bilibili.comic.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;

import app.comic.ComicApiConfig;
import app.flutter.host.EngineManager;
import app.flutter.host.PhoenixFlutterEngineHolder;
import app.module.ModuleManager;
import app.route.RouteRequest;
import app.route.RouteResponse;
import app.route.RouteType;
import app.router.Router;
import com.bilibili.api.BiliConfig;
import dispatch.InitOnce;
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
        assertNotNull(warmed.flutterEngine);
        assertTrue(DeviceInfo.DeviceIds.INSTANCE.getPrefs().getLong("fts", 0L) > 0L);
    }
}
