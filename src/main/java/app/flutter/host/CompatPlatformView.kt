package app.flutter.host

import android.app.Activity
import io.flutter.plugin.platform.PlatformPlugin

class CompatPlatformView(
    activity: Activity,
    params: wk.i_2
) : PlatformPlugin(activity, params, null) {

    /**
     * Sets private field "d" to DEFAULT_PARAMS when unset; reflection failures are ignored.
     */
    override fun d() {
        val hasDisposeParams = try {
            lazyDisposeField.value.get(this) is wk.i_2.d_2
        } catch (e: Throwable) { false }
        if (!hasDisposeParams) {
            try { lazyDisposeField.value.set(this, DEFAULT_PARAMS) }
            catch (e: Throwable) {}
        }
        super.d()
    }

    companion object {
        val DEFAULT_PARAMS: wk.i_2.d_2 = wk.i_2.d_2(0, 2, true, 0, 2, null, true)
        /**
         * Looked up once; NONE mode does no locking.
         */
        val lazyDisposeField = lazy(LazyThreadSafetyMode.NONE) {
            PlatformPlugin::class.java.getDeclaredField("d").apply { isAccessible = true }
        }
    }
}
