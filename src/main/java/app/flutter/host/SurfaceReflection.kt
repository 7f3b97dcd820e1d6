/*
 * Looks up FlutterRenderer's private surface field once, on first use, and makes it readable; the
 * lazy uses no locking.
 */
package app.flutter.host

import io.flutter.embedding.engine.renderer.FlutterRenderer
import java.lang.reflect.Field

val surfaceField: Field by lazy(LazyThreadSafetyMode.NONE, SurfaceFieldLookup)

private object SurfaceFieldLookup : () -> Field {
    override fun invoke(): Field {
        return FlutterRenderer::class.java.getDeclaredField("surface").apply {
            isAccessible = true
        }
    }
}
