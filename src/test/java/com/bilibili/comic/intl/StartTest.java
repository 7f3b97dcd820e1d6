package com.bilibili.comic.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import app.context.BiliPreference;

import app.flutter.host.EngineAcquireRunnable;
import app.flutter.host.EngineManager;
import app.flutter.host.EngineStartRunnable;

import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin;

import io.flutter.FlutterInjector;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryCodec;
import json2.DeepLinkRoutes;
import logfile.plugin.LogFilePlugin;

import android.os.Handler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

/** The launcher hands over to MainActivity, whose engine has the app's plugins registered. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        Vsync.pace();
    }

    @After
    public void tearDown() {
        DeepLinkRoutes.INSTANCE.setMainActivity(null);
    }

    /** The start's warm-up (loader, then the engine group, then the "main" engine) gives MainActivity its engine. */
    @Test
    public void warmedEngineIsTheOneMainActivityShows() {
        EngineManager.holders.clear();
        List<FlutterEngine> warmed = new ArrayList<>();
        Runnable acquire = new EngineAcquireRunnable("main", engine -> {
            warmed.add(engine);
            return null;
        }, RuntimeEnvironment.getApplication());
        FlutterInjector.instance().flutterLoader().ensureInitializationCompleteAsync(RuntimeEnvironment.getApplication(), null,
                new Handler(Looper.getMainLooper()), new EngineStartRunnable(RuntimeEnvironment.getApplication(), null, acquire));
        Vsync.frames(2);
        assertEquals(1, warmed.size());
        assertTrue(warmed.get(0).getDartExecutor().isExecutingDart());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Vsync.frames(2);
        assertEquals(warmed.get(0), main.getPhoenixFragment().getFlutterEngine());
    }

    @Test
    public void splashHandsOverToMainActivityWithPluginsRegistered() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Vsync.frames(2);
        assertEquals(main, DeepLinkRoutes.INSTANCE.getMainActivity());
        FlutterEngine engine = main.getPhoenixFragment().getFlutterEngine();
        assertTrue(engine.getPlugins().has(PhoenixPlugin.class));
        assertTrue(engine.getPlugins().has(LogFilePlugin.class));
        assertTrue(engine.getPlugins().has(httpclient.HttpClientPlugin.class));
        assertTrue(engine.getPlugins().has(neuron.flutter.NeuronPlugin.class));
        assertTrue(engine.getPlugins().has(featureflag.FeatureFlagPlugin.class));
        assertTrue(engine.getPlugins().has(app.live2d.plugin.Live2dPlugin.class));

        // A registered channel answers Dart.
        List<Object> replies = new ArrayList<>();
        ByteBuffer line = ByteBuffer.wrap("log line\n".getBytes(StandardCharsets.UTF_8));
        new BasicMessageChannel<>(engine.getDartExecutor().getDartSide(), "c.b/zib_file_io", BinaryCodec.INSTANCE)
                .send(line, replies::add);
        Vsync.frames(2);
        assertEquals(1, replies.size());
    }

    /** The splash's storage check: quiet on a roomy volume and within 6 hours of the stored time; a future time is stale. */
    @Test
    public void splashPromptsOnLowStorageAtMostEverySixHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File data = Environment.getDataDirectory(), cached = new File(app.getCacheDir(), "page.jpg");
        data.mkdirs();
        cached.createNewFile();
        SharedPreferences prefs = BiliPreference.getInstance(app).preferences;
        prefs.edit().remove("persist.splash.storage.prompt").commit();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        ShadowStatFs.registerStats(data, 1000, 101, 101);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Vsync.frames(2);
        ShadowStatFs.registerStats(data, 1000, 100, 100);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Vsync.frames(2);
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(cached.exists());

        prefs.edit().putLong("persist.splash.storage.prompt", System.currentTimeMillis() + 60_000).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Vsync.frames(2);
        assertEquals(1, shadowOf(notifications).size());
        assertFalse(cached.exists());
    }
}
