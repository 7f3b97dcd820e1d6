/*
 * Starts the native side, then reports surface creation and returns the name of the second call.
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava

object SurfaceCreatedTask : () -> Any {

    override fun invoke(): Any {
        JniBridgeJava.nativeOnStart()
        JniBridgeJava.nativeOnSurfaceCreated()
        return "nativeOnSurfaceCreated"
    }
}
