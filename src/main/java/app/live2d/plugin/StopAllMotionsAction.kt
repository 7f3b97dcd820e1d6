/*
 * Stops all native motions and returns the name of the native call.
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava

object StopAllMotionsAction : () -> String {
    override fun invoke(): String {
        JniBridgeJava.nativeOnStopAllMotions()
        return "nativeOnStopAllMotions"
    }
}
