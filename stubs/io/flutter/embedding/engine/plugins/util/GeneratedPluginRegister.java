/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine.plugins.util;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

/** Calls the app's io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine) when the app has one. */
public final class GeneratedPluginRegister {
    private GeneratedPluginRegister() {
    }

    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class)
                    .invoke(null, flutterEngine);
        } catch (ClassNotFoundException e) {
            Log.w("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine ("
                    + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.");
        } catch (ReflectiveOperationException e) {
            Log.e("GeneratedPluginsRegister", "Tried to automatically register plugins with FlutterEngine ("
                    + flutterEngine + ") but could not find or invoke the GeneratedPluginRegistrant.", e);
        }
    }
}
