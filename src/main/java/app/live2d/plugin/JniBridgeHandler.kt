/*
 * Runs on a looper thread and turns numbered messages into calls on the native Live2D bridge. A
 * message is dropped if the engine has been destroyed or if its deadline has passed. Otherwise
 * msg.what picks a touch, parameter, scene, background, motion, motion-state or destroy call.
 * Motion-state results are posted back to the main thread. Message 4 runs DestroyAction, which
 * sets the shared destroyed flag so that every later message is ignored.
 */
package app.live2d.plugin

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.bilibili.live2d.JniBridgeJava

class JniBridgeHandler(looper: Looper) : Handler(looper) {
    companion object {
        /**
         * Shared by all instances; once DestroyAction sets it, handleMessage returns at once for
         * every message.
         */
        var destroyed = false
    }

    /**
     * Runs the action and throws away the name string it returns.
     */
    private fun dispatch(action: () -> String) {
        action.invoke()
    }

    override fun handleMessage(msg: Message) {
        if (destroyed) {
            val info = "Host Death!  msg:${msg.what} will not be invoke!"
            return
        }
        // Every msg.obj must be a TimeSpan and also the type each branch casts to, or the cast
        // throws.
        val lp = msg.obj as TimeSpan
        val ttl = lp.value
        // A ttl of zero or less means no deadline; otherwise it is an uptimeMillis instant, so
        // with ttl 1000 and uptime 1001 the message is dropped.
        if (ttl > 0 && SystemClock.uptimeMillis() > ttl) {
            val info = "handleMessage  msg:${msg.what} is timeout will not be invoke!"
            return
        }
        // Numbers with no branch, and 2 and 3, which the render thread's own handler uses, fall
        // through and do nothing here.
        when (msg.what) {
            8 ->
                dispatch {
                    val position = msg.obj as PointerEvent
                    JniBridgeJava.nativeOnTouchesBegan(position.positionX, position.positionY)
                    "nativeOnTouchesBegan"
                }
            16 ->
                dispatch {
                    val position = msg.obj as PointerEvent
                    JniBridgeJava.nativeOnTouchesMoved(position.positionX, position.positionY)
                    "nativeOnTouchesMoved"
                }
            9 ->
                dispatch {
                    val position = msg.obj as PointerEvent
                    JniBridgeJava.nativeOnTouchesEnded(position.positionX, position.positionY)
                    "nativeOnTouchesEnded"
                }
            20 ->
                dispatch {
                    val info = msg.obj as TimedNamedEvent
                    JniBridgeJava.nativeOnSetParam(info.index, info.name, info.paramValue)
                    "nativeOnSetParam"
                }
            18 ->
                dispatch {
                    val info = msg.obj as SceneChangeInfo
                    val descr = "nativeOnChangeScene index:${info.level} name:${info.name}"
                    // The Scale_01 parameter is "30" for an animated change and "0" otherwise; the
                    // request code goes through unchanged.
                    JniBridgeJava.nativeOnChangeScene(
                        info.level, info.relativePath, info.name,
                        if (info.animated) mapOf("Scale_01" to "30") else mapOf("Scale_01" to "0"),
                        info.requestCode
                    )
                    // Level 1 sets initializedFlag, one of the three ActionDispatcher flags the
                    // render thread needs before it draws.
                    if (info.level == 1) {
                        ActionDispatcher.initializedFlag.set(true)
                    }
                    "nativeOnChangeScene"
                }
            19 ->
                dispatch {
                    JniBridgeJava.nativeOnChangeBackground((msg.obj as InfoMessage).info)
                    "nativeOnChangeBackground"
                }
            23 ->
                dispatch {
                    val motionName = msg.obj as InfoMessage
                    "nativeOnStartMotionByName name:${motionName.info}".also {
                        JniBridgeJava.nativeOnStartMotionByName(motionName.info)
                    }
                    "nativeOnStartMotionByName"
                }
            22 ->
                runAction(StartIdleMotionsAction)
            21 ->
                runAction(StopAllMotionsAction)
            24 ->
                dispatch {
                    val info = msg.obj as TimedIntEvent
                    // Queried on this thread, then the request code and the result go to
                    // ResolveBoolTask on the main thread.
                    val finished = JniBridgeJava.nativeIsAllMotionFinished()
                    val clue = info.index
                    "onCheckMotionStateResult  checkMotionFinishedRequestCode:${info.index}".run {
                        runOnMainThread(ResolveBoolTask(clue, finished))
                    }
                    "nativeIsAllMotionFinished"
                }
            // After DestroyAction, this handler ignores every further message.
            4 -> runAction(DestroyAction)
        }
    }
}
