/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.android;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineProvider {
    FlutterEngine provideFlutterEngine(Context context);
}
