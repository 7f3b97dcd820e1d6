/*
 * Sends each ready path back to Flutter as the method call's success value.
 */
package app.live2d.plugin

import io.flutter.plugin.common.MethodChannel

class ModelNameListener(private val delegate: MethodChannel.Result) : PathCallback {
    override fun onPathReady(path: String) {
        delegate.success(path)
    }
}
