/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine.loader;

import android.content.Context;
import android.os.Handler;

/** Loads nothing: there is no native engine or Dart bundle here; it only records that start-up ran. */
public class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    /** Completes at once and then runs the callback on the handler. */
    public void ensureInitializationCompleteAsync(Context applicationContext, String[] args, Handler callbackHandler, Runnable callback) {
        ensureInitializationComplete(applicationContext, args);
        callbackHandler.post(callback);
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return "flutter_assets";
    }

    public String getLookupKeyForAsset(String asset) {
        return findAppBundlePath() + "/" + asset;
    }
}
