/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.Window;

import io.flutter.embedding.engine.systemchannels.PlatformChannel;

/** Applies the system chrome style Dart asked for to the activity's window. */
public class PlatformPlugin {
    private final Activity activity;
    private final PlatformChannel platformChannel;
    private final PlatformPluginDelegate platformPluginDelegate;
    private PlatformChannel.SystemChromeStyle currentTheme;
    private int mEnabledOverlays;

    public PlatformPlugin(Activity activity, PlatformChannel platformChannel, PlatformPluginDelegate delegate) {
        this.activity = activity;
        this.platformChannel = platformChannel;
        this.platformPluginDelegate = delegate;
    }

    public void updateSystemUiOverlays() {
        PlatformChannel.SystemChromeStyle style = currentTheme;
        if (style == null || activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (style.statusBarColor != null) {
            window.setStatusBarColor(style.statusBarColor);
        }
        if (style.systemNavigationBarColor != null) {
            window.setNavigationBarColor(style.systemNavigationBarColor);
        }
    }

    public void destroy() {
    }

    public interface PlatformPluginDelegate {
        boolean popSystemNavigator();
    }
}
