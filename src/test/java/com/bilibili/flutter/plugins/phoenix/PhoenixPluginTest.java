package com.bilibili.flutter.plugins.phoenix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineGroup;
import io.flutter.embedding.engine.dart.DartSide;
import io.flutter.plugin.common.JSONMethodCodec;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Router calls from Dart while no activity hosts the engine: each one says it could not act. */
@RunWith(RobolectricTestRunner.class)
public class PhoenixPluginTest {
    @Test
    public void callsWithoutAnActivityFail() {
        FlutterEngine engine = new FlutterEngineGroup(RuntimeEnvironment.getApplication())
                .createAndRunEngine(RuntimeEnvironment.getApplication(), null);
        engine.getPlugins().add(new PhoenixPlugin());
        DartSide dart = engine.getDartExecutor().getDartSide();
        List<String> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.add("ok " + value);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add(code + " " + message);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        String router = "c.b/plugins/phoenix/router";
        dart.invokeMethod(router, JSONMethodCodec.INSTANCE, "didPush", Collections.singletonMap("name", "/a"), result);
        dart.invokeMethod(router, JSONMethodCodec.INSTANCE, "didPop", Collections.singletonMap("name", "/a"), result);
        dart.invokeMethod(router, JSONMethodCodec.INSTANCE, "openPage", Collections.singletonMap("name", "bilicomics://home"), result);
        dart.invokeMethod(router, JSONMethodCodec.INSTANCE, "closePage", null, result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("1 Native page cannot didPush", "1 Native page cannot didPop", "not implemented",
                "1 Native page handler cannot close page"), answers);
    }
}
