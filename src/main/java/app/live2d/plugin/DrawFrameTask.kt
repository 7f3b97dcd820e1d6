/*
 * Runs one native frame draw and returns the name of that native call as its result.
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava

object DrawFrameTask : () -> Any {

    override fun invoke(): Any {
        JniBridgeJava.nativeOnDrawFrame()
        return "nativeOnDrawFrame"
    }
}
