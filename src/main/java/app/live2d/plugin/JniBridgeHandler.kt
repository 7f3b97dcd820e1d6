package app.live2d.plugin

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import com.bilibili.live2d.JniBridgeJava

/**
 * Handler that replays queued engine commands on its looper thread, one native call per message
 * code.
 */
class JniBridgeHandler(looper: Looper) : Handler(looper) {
    companion object {
        /**
         * Set by DestroyAction; once true, every later message is dropped, so no native call
         * follows nativeOnDestroy.
         */
        var destroyed = false
    }

    private fun dispatch(action: () -> String) {
        action.invoke()
    }

    override fun handleMessage(msg: Message) {
        if (destroyed) {
            val info = "Host Death!  msg:${msg.what} will not be invoke!"
            return
        }
        // Every msg.obj must be a LifeProcess and also the type each branch casts to, or the cast
        // throws.
        val lp = msg.obj as LifeProcess
        val ttl = lp.expireTime
        // An expireTime of zero or less means the message never expires.
        if (ttl > 0 && SystemClock.uptimeMillis() > ttl) {
            val info = "handleMessage  msg:${msg.what} is timeout will not be invoke!"
            return
        }
        when (msg.what) {
            8 ->
                dispatch {
                    val position = msg.obj as Position
                    JniBridgeJava.nativeOnTouchesBegan(position.x, position.y)
                    "nativeOnTouchesBegan"
                }
            16 ->
                dispatch {
                    val position = msg.obj as Position
                    JniBridgeJava.nativeOnTouchesMoved(position.x, position.y)
                    "nativeOnTouchesMoved"
                }
            9 ->
                dispatch {
                    val position = msg.obj as Position
                    JniBridgeJava.nativeOnTouchesEnded(position.x, position.y)
                    "nativeOnTouchesEnded"
                }
            20 ->
                dispatch {
                    val info = msg.obj as ParamInfo
                    JniBridgeJava.nativeOnSetParam(info.name, info.value, info.weight)
                    "nativeOnSetParam"
                }
            18 ->
                dispatch {
                    val info = msg.obj as SceneInfo
                    val descr = "nativeOnChangeScene index:${info.level} name:${info.name}"
                    JniBridgeJava.nativeOnChangeScene(
                        info.level, info.relativePath, info.name,
                        if (info.animated) mapOf("Scale_01" to "30") else mapOf("Scale_01" to "0"),
                        info.requestCode
                    )
                    // Level 1 sets the initialized flag, which the render thread requires before
                    // it draws any frame.
                    if (info.level == 1) {
                        ActionDispatcher.initializedFlag.set(true)
                    }
                    "nativeOnChangeScene"
                }
            19 ->
                dispatch {
                    JniBridgeJava.nativeOnChangeBackground((msg.obj as StringLifeProcess).value)
                    "nativeOnChangeBackground"
                }
            23 ->
                dispatch {
                    val motionName = msg.obj as StringLifeProcess
                    "nativeOnStartMotionByName name:${motionName.value}".also {
                        JniBridgeJava.nativeOnStartMotionByName(motionName.value)
                    }
                    "nativeOnStartMotionByName"
                }
            22 ->
                runAction(StartIdleMotionsAction)
            21 ->
                runAction(StopAllMotionsAction)
            24 ->
                dispatch {
                    val info = msg.obj as FinishedStateInfo
                    val finished = JniBridgeJava.nativeIsAllMotionFinished()
                    val clue = info.requestCode
                    "onCheckMotionStateResult  checkMotionFinishedRequestCode:${info.requestCode}".run {
                        // The finished result goes back on the main thread with the caller's
                        // request code.
                        runOnMainThread(MotionStateResult(clue, finished))
                    }
                    "nativeIsAllMotionFinished"
                }
            // Destroy runs last in a message's life; everything queued after it is dropped.
            4 -> runAction(DestroyAction)
        }
    }
}
