/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint;
import io.flutter.embedding.engine.loader.FlutterLoader;

/** Creates engines that run a Dart entrypoint ("main" by default). */
public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
        this(context, null);
    }

    public FlutterEngineGroup(Context context, String[] dartVmArgs) {
        FlutterLoader loader = FlutterInjector.instance().flutterLoader();
        if (!loader.initialized()) {
            loader.startInitialization(context.getApplicationContext());
            loader.ensureInitializationComplete(context.getApplicationContext(), dartVmArgs);
        }
    }

    public FlutterEngine createAndRunEngine(Context context, DartEntrypoint dartEntrypoint) {
        FlutterEngine engine = new FlutterEngine(context, null);
        engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint == null ? DartEntrypoint.createDefault() : dartEntrypoint);
        return engine;
    }
}
