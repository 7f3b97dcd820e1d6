/*
 * Lets the Flutter side turn screenshot detection on and off. "startListeningScreenshot" registers
 * a ScreenShotContentObserver on the external images store through the current activity, and
 * attaches a ScreenShotListener as its callback. "stopListeningScreenshot" unregisters that
 * observer and clears the holder. The ScreenShotHolder field carries the single observer between
 * the two calls, and its lock guards registration and removal.
 */
package app.bridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.screenshot.ScreenShotContentObserver;
import app.screenshot.ScreenShotHolder;
import app.screenshot.ScreenShotListener;

import dispatch.Dispatcher;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

import app.engine.PluginBinding;

import java.util.Objects;

public class ScreenshotHandler implements MethodChannel.MethodCallHandler {
    public final Dispatcher scope;
    public final ScreenShotHolder observerHolder;
    public final PluginBinding.ActivityProvider activityProvider;

    public ScreenshotHandler(final PluginBinding.ActivityProvider activityProvider) {
        this.scope = new Dispatcher();
        this.observerHolder = new ScreenShotHolder();
        this.activityProvider = activityProvider;
    }

    @Override
    public void onMethodCall(@NonNull final MethodCall methodCall, @NonNull final MethodChannel.Result completer) {
        methodCall.arguments();
        final String method = methodCall.method;
        Objects.requireNonNull(method);
        if (!method.equals("stopListeningScreenshot")) {
            if (!method.equals("startListeningScreenshot")) {
                completer.notImplemented();
            } else {
                final ScreenShotHolder observerHolder = this.observerHolder;
                final Activity activity = this.activityProvider.getActivity();
                Objects.requireNonNull(observerHolder);
                // Start does nothing when there is no live activity or when an observer is already
                // registered, so repeated start calls never stack observers; success is still
                // sent.
                if (activity == null || activity.isFinishing() || activity.isDestroyed() || observerHolder.observer != null) {
                }
                else {
                    synchronized (observerHolder) {
                        // The observer is built on the application context and a main-looper
                        // Handler, so its change callbacks arrive on the main thread.
                        final Context applicationContext = activity.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue((Object)applicationContext, "activity.applicationContext");
                        observerHolder.observer = new ScreenShotContentObserver(applicationContext, new Handler(Looper.getMainLooper()));
                        // Passing true also reports changes to descendant URIs, so individual new
                        // image entries are seen.
                        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observerHolder.observer);
                    }
                    final ScreenShotContentObserver observer = observerHolder.observer;
                    if (observer != null) {
                        // The callback is attached after the lock is released, and it holds the
                        // activity that started listening.
                        observer.callback = new ScreenShotListener(observerHolder, activity);
                    }
                }
                completer.success(null);
            }
        }
        else {
            final ScreenShotHolder observerHolder2 = this.observerHolder;
            synchronized (observerHolder2) {
                final ScreenShotContentObserver observer2 = observerHolder2.observer;
                if (observer2 != null) {
                    // The observer is unregistered through the context it was built with, and its
                    // callback is cleared.
                    observer2.appContext.getContentResolver().unregisterContentObserver(observer2);
                    observer2.callback = null;
                }
                // Clearing the holder lets a later start register a fresh observer. Calling stop
                // when nothing is registered still answers success.
                observerHolder2.observer = null;
            }
            completer.success(null);
        }
    }
}
