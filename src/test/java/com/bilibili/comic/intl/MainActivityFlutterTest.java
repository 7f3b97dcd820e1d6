package com.bilibili.comic.intl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bilibili.comic.intl.flutter.channels.model.FlutterMainEvent;
import com.bilibili.flutter.plugins.phoenix.PageRequest;

import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;
import io.flutter.plugin.common.StringCodec;
import json2.DeepLinkRoutes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The Flutter host as Dart sees it: the Phoenix router and lifecycle channels, and the main event stream. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFlutterTest {
    private final List<String> dartLog = new ArrayList<>();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        Vsync.pace();
    }

    @After
    public void tearDown() {
        DeepLinkRoutes.INSTANCE.setMainActivity(null);
        DeepLinkRoutes.INSTANCE.setPhoenixPlugin(null);
    }

    private DartSide start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get().getPhoenixFragment().getFlutterEngine().getDartExecutor().getDartSide();
    }

    /** Dart's app: answers the lifecycle handshake and every router call with true. */
    private void playDart(DartSide dart) {
        new BasicMessageChannel<>(dart, "c.b/plugins/phoenix/lifecycle", StringCodec.INSTANCE)
                .setMessageHandler((message, reply) -> {
                    dartLog.add(message);
                    reply.reply(message);
                });
        new MethodChannel(dart, "c.b/plugins/phoenix/router", JSONMethodCodec.INSTANCE).setMethodCallHandler((call, result) -> {
            dartLog.add(call.method + " " + call.argument("name"));
            result.success(true);
        });
    }

    private Object call(DartSide dart, String method, Map<String, Object> arguments) {
        Object[] answer = new Object[1];
        dart.invokeMethod("c.b/plugins/phoenix/router", JSONMethodCodec.INSTANCE, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void error(String code, String message, Object details) {
                answer[0] = "error " + code + ": " + message;
            }

            @Override
            public void notImplemented() {
                answer[0] = "not implemented";
            }
        });
        idle();
        return answer[0];
    }

    /** Half a second of device time passes (the splash fades out in 300 ms). */
    private static void idle() {
        Vsync.frames(30);
    }

    @Test
    public void handshakeThenInitialRouteThenParkedNativeRoute() {
        // A native route asked for before the host runs (SdkUtils.openRoute parks it).
        DeepLinkRoutes.INSTANCE.setPhoenixPlugin(new PageRequest("/flutter/detail", Collections.singletonMap("comicId", 7)));
        DartSide dart = start();
        assertTrue("nothing reaches Dart before it listens", dartLog.isEmpty());

        playDart(dart);
        idle();

        assertEquals(List.of("PhoenixLifecycleState.attached", "push /flutter/app_entry", "originalPush /flutter/detail"), dartLog);
        assertTrue(controller.get().getPhoenixFragment().initialRoutePushed);
    }

    @Test
    public void routerCallsFromDart() {
        DartSide dart = start();
        playDart(dart);
        idle();
        MainActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);

        assertEquals(true, call(dart, "didPush", Collections.singletonMap("name", "/flutter/detail")));
        assertEquals(true, call(dart, "didPop", Collections.singletonMap("name", "/flutter/detail")));

        Map<String, Object> open = new HashMap<>();
        open.put("name", "bilicomics://detail/7");
        open.put("arguments", Collections.singletonMap("from", "reader"));
        open.put("requestCode", 5);
        assertEquals(true, call(dart, "openPage", open));
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(0xF005, started.requestCode);
        assertEquals("bilicomics://detail/7", started.intent.getDataString());
        assertEquals("reader", started.intent.getStringExtra("from"));

        // The native page closes: Dart is told which one.
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("popped null", dartLog.get(dartLog.size() - 1));

        assertEquals("not implemented", call(dart, "unknown", null));

        assertEquals(true, call(dart, "closePage", Collections.singletonMap("result", Collections.singletonMap("ok", 1))));
        assertTrue(activity.isFinishing());
        assertEquals("{\"ok\":1}", shadow.getResultIntent().getStringExtra("key_result"));
    }

    @Test
    public void backIsIgnoredUntilTheInitialRouteIsPushedThenPopsInDart() {
        DartSide dart = start();
        controller.get().onBackPressed();
        idle();
        playDart(dart);
        idle();
        assertEquals(List.of("PhoenixLifecycleState.attached", "push /flutter/app_entry"), dartLog);

        controller.get().onBackPressed();
        idle();
        assertEquals("pop null", dartLog.get(dartLog.size() - 1));
    }

    @Test
    public void mainEventsPostedBeforeDartListensArriveOnListen() {
        DartSide dart = start();
        MainActivity activity = controller.get();
        activity.eventChannel.send(new FlutterMainEvent("jump", FlutterMainEvent.Jump.createJumpArgs("bookshelves", null)));
        activity.eventChannel.send(new FlutterMainEvent("open_page", FlutterMainEvent.Jump.createWebArgs("https://example.org/a", null)));
        List<Object> events = new ArrayList<>();
        dart.listen(MainActivity.MAIN_EVENT_CHANNEL, StandardMethodCodec.INSTANCE, null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String code, String message, Object details) {
                events.add("error " + code);
            }

            @Override
            public void endOfStream() {
                events.add("end");
            }
        });
        idle();
        activity.eventChannel.send(new FlutterMainEvent("refresh", null));
        idle();

        assertEquals(3, events.size());
        assertEquals(Map.of("action", "jump", "args", Map.of("page", "bookshelves")), events.get(0));
        assertEquals(Map.of("action", "open_page", "args", Map.of("url", "https://example.org/a")), events.get(1));
        assertEquals("refresh", ((Map<?, ?>) events.get(2)).get("action"));
    }
}
