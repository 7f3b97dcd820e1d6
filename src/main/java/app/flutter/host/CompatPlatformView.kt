/*
 * Subclasses Flutter's PlatformPlugin so overlay updates always find a theme. Before delegating,
 * it reads the superclass's private currentTheme field by reflection, and if the field holds no
 * SystemChromeStyle it writes DEFAULT_PARAMS into it. The field handle is looked up lazily and
 * shared by all instances.
 */
package app.flutter.host

import android.app.Activity
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.platform.PlatformPlugin

class CompatPlatformView(
    activity: Activity,
    params: PlatformChannel
) : PlatformPlugin(activity, params, null) {

    /**
     * Sets private field "currentTheme" to DEFAULT_PARAMS when unset; reflection failures are ignored.
     */
    override fun updateSystemUiOverlays() {
        // Any failure counts as unset, including the reflective lookup inside the lazy throwing.
        val hasCurrentTheme = try {
            currentThemeField.value.get(this) is PlatformChannel.SystemChromeStyle
        } catch (e: Throwable) { false }
        if (!hasCurrentTheme) {
            try { currentThemeField.value.set(this, DEFAULT_PARAMS) }
            catch (e: Throwable) {}
        }
        // Runs after the check, so the superclass reads whatever theme the check left in place.
        super.updateSystemUiOverlays()
    }

    companion object {
        val DEFAULT_PARAMS: PlatformChannel.SystemChromeStyle = PlatformChannel.SystemChromeStyle(
            0, PlatformChannel.Brightness.DARK, true, 0, PlatformChannel.Brightness.DARK, null, true
        )
        val currentThemeField = lazy(LazyThreadSafetyMode.NONE) {
            PlatformPlugin::class.java.getDeclaredField("currentTheme").apply { isAccessible = true }
        }
    }
}
