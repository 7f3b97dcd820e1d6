package bridge

import com.bilibili.flutter.plugins.phoenix.PhoenixLifecycle
import com.bilibili.flutter.plugins.phoenix.PhoenixPlugin
import io.flutter.embedding.engine.FlutterEngine

/**
 * The engine's Phoenix lifecycle, or null when no PhoenixPlugin is added to the engine.
 */
fun FlutterEngine.phoenixLifecycle(): PhoenixLifecycle? =
    (plugins.get(PhoenixPlugin::class.java) as? PhoenixPlugin)?.engineObserver
