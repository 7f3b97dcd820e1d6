/* Stand-in for the Flutter engine (io.flutter is not served): written from the app's callers, enough for its code to run. */
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.util.GeneratedPluginRegister;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;

import java.util.HashSet;
import java.util.Set;

/** One engine: its messenger (with Dart's end), renderer, system channels and plugins. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor);
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    private final FlutterEngineConnectionRegistry pluginRegistry;
    private final Set<EngineLifecycleListener> engineLifecycleListeners = new HashSet<>();

    public FlutterEngine(Context context) {
        this(context, null);
    }

    public FlutterEngine(Context context, String[] dartVmArgs) {
        this(context, dartVmArgs, true);
    }

    /** As on a device, the generated registrant registers the app's plugins unless told otherwise. */
    public FlutterEngine(Context context, String[] dartVmArgs, boolean automaticallyRegisterPlugins) {
        FlutterLoader loader = FlutterInjector.instance().flutterLoader();
        if (!loader.initialized()) {
            loader.startInitialization(context.getApplicationContext());
            loader.ensureInitializationComplete(context, dartVmArgs);
        }
        pluginRegistry = new FlutterEngineConnectionRegistry(context.getApplicationContext(), this);
        if (automaticallyRegisterPlugins) {
            GeneratedPluginRegister.registerGeneratedPlugins(this);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public PluginRegistry getPlugins() {
        return pluginRegistry;
    }

    public FlutterEngineConnectionRegistry getActivityControlSurface() {
        return pluginRegistry;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.remove(listener);
    }

    public void destroy() {
        for (EngineLifecycleListener listener : new HashSet<>(engineLifecycleListeners)) {
            listener.onEngineWillDestroy();
        }
        pluginRegistry.destroy();
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
