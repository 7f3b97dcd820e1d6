/*
 * Forwards each vsync callback to a delegate until cancelled is set; after that, frames are
 * dropped without reaching the delegate.
 */
package app.live2d.plugin

import android.view.Choreographer

internal class ThrottledFrameCallback(
    private val delegate: Choreographer.FrameCallback
) : Choreographer.FrameCallback {
    var cancelled = false

    override fun doFrame(p0: Long) {
        if (cancelled) {
            return
        }
        delegate.doFrame(p0)
    }
}
