/*
 * Subclasses PlatformPlugin so its d() override can use reflection to fill two private fields
 * while they are null, a default SystemChromeStyle and an overlay value, before calling the
 * inherited d().
 */
package app.platform.view

import android.app.Activity
import io.flutter.plugin.platform.PlatformPlugin
import java.lang.reflect.Field
import kotlin.LazyThreadSafetyMode
import systemchannels.PlatformChannel

internal class PlatformViewOverlay(context: Activity, host: PlatformChannel) : PlatformPlugin(context, host, null) {
    companion object {
        private val defaultOptions = PlatformChannel.SystemChromeStyle(0, 2, false, 0, 2, 0, false)

        /**
         * Resolved once on first use without synchronization, so concurrent first access may look
         * the field up twice.
         */
        private val dField: Field by lazy(LazyThreadSafetyMode.NONE) {
            PlatformPlugin::class.java.getDeclaredField("d")
                .apply { isAccessible = true }
        }

        private val overlaysField: Field by lazy(LazyThreadSafetyMode.NONE) {
            PlatformPlugin::class.java.getDeclaredField("mEnabledOverlays")
                .apply { isAccessible = true }
        }
    }

    /**
     * Every reflective read and write runs inside runCatching, so a missing field or wrong type
     * leaves the value untouched and super.d() still runs.
     */
    override fun d() {
        if (runCatching { dField.get(this) as? PlatformChannel.SystemChromeStyle }.getOrNull() == null) {
            runCatching { dField.set(this, defaultOptions) }
        }
        if (runCatching { overlaysField.get(this) as? Int }.getOrNull() == null) {
            // layout-stable, layout-hide-navigation and layout-fullscreen flags
            val supportedOverlays = 1792
            runCatching { overlaysField.set(this, supportedOverlays) }
        }
        super.d()
    }
}
