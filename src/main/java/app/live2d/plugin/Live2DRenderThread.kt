/*
 * Owns a render thread that creates an EGL context and window surface on a SurfaceTexture, then
 * draws frames paced by Choreographer vsync callbacks. doFrame posts a frame message with a 15 ms
 * deadline to this thread's handler. The handler draws only when the surface and all three
 * ActionDispatcher flags are ready, then swaps buffers. Other messages resize the buffer or tear
 * EGL down. Actions queued in pendingActions before the context exists run once, right after setup
 * in onLooperPrepared.
 */
package app.live2d.plugin

import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.GLUtils
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.SystemClock
import android.view.Choreographer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

class Live2DRenderThread(
    private val surfaceTexture: SurfaceTexture,
    private var bufferSize: Pair<Int, Int>,
    index: Int, private val listener: LooperBinder?
) : HandlerThread("live2D-renderer-thread-$index"), Choreographer.FrameCallback {

    /**
     * Sends a frame signal only on every LiveConfig.version-th vsync; with version 2, one frame in two is
     * drawn.
     */
    override fun doFrame(frameTimeNanos: Long) {
        frameCounter++
        if (frameCounter < LiveConfig.version) {
            return
        }
        frameCounter = 0
        val msg = Message.obtain()
        msg.what = 2
        // A frame this thread cannot handle within 15 ms is skipped, so a backlog drops stale
        // frames instead of drawing them late.
        val expireTime = SystemClock.uptimeMillis() + 15
        msg.obj = TimeEvent(expireTime)
        // handler stays null until onLooperPrepared runs, so vsyncs before that send nothing.
        handler?.sendMessage(msg)
    }

    private var display: EGLDisplay? = null
    private var context: EGLContext? = null
    private var surface: EGLSurface? = null
    private val egl = EGLContext.getEGL() as EGL10
    var handler: Handler? = null
    private val renderer = RenderDelegate(0)
    /**
     * Guards the EGL setup in onLooperPrepared so that it runs at most once per instance.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * True from a successful eglMakeCurrent until message 3; frame messages do nothing while it is
     * false.
     */
    private val surfaceReady = AtomicBoolean(false)
    /**
     * Set after the surface tasks have run, just before pendingActions is drained.
     */
    val contextReady = AtomicBoolean(false)
    /**
     * Starting at LiveConfig.version makes the first vsync send a frame at once.
     */
    private var frameCounter = LiveConfig.version
    val rwLock = ReentrantReadWriteLock(true)
    /**
     * Actions waiting for the context; after setup they run in order on this thread and the list
     * is then cleared.
     */
    val pendingActions = ArrayList<() -> Unit>()

    protected fun finalize() {
        quit()
    }

    override fun onLooperPrepared() {
        super.onLooperPrepared()
        // The listener gets the looper before the handler exists; anything posted to it is handled
        // only once this method returns and the loop starts.
        listener?.bindLooper(looper)
        handler = Handler(looper) { msg ->
            when (msg.what) {
                2 -> {
                    val frameInfo = msg.obj as TimeEvent
                    // Unlike JniBridgeHandler, this check has no zero case, since every frame
                    // message carries a deadline.
                    if (SystemClock.uptimeMillis() > frameInfo.value) {
                        val info = "FRAME_SIGNAL is timeout will not be invoke! ttl:${frameInfo.value}"
                        return@Handler true
                    }
                    if (surfaceReady.get()) {
                        // Drawing needs all three flags, but buffers are swapped whenever the
                        // surface is ready, even if nothing was drawn.
                        if (ActionDispatcher.readyFlag.get() && ActionDispatcher.mediaReadyFlag.get() && ActionDispatcher.initializedFlag.get()) {
                            runAction(DrawFrameTask)
                        }
                        if (!egl.eglSwapBuffers(display, surface)) {
                            val error = "${egl.eglGetError()}"
                        }
                    }
                }
                4 -> {
                    // obj must be a Pair of width and height; only the Pair cast is checked here,
                    // not its element types.
                    val bufferSize = msg.obj as Pair<Int, Int>

                    this@Live2DRenderThread.bufferSize = bufferSize
                    val w = bufferSize.first
                    val h = bufferSize.second

                    val info = "resetSurfaceBufferSize  w:$w  h:$h "
                    // SurfaceChangedTask sees the new size before the SurfaceTexture buffer is
                    // resized to it.
                    SurfaceChangedTask(w, h).run {
                        this.invoke()
                    }
                    surfaceTexture.setDefaultBufferSize(w, h)
                }
                3 -> {
                    // Cleared first, so frame messages still queued skip drawing and swapping on
                    // the torn-down surface.
                    surfaceReady.set(false)
                    // Unbinds the context from this thread, so the surface and context are freed
                    // when destroyed rather than when they are next released.
                    egl.eglMakeCurrent(
                        display,
                        EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT
                    )
                    egl.eglDestroySurface(this@Live2DRenderThread.display, surface)

                    egl.eglDestroyContext(this@Live2DRenderThread.display, context)
                    egl.eglTerminate(this@Live2DRenderThread.display)
                }
            }
            true
        }
        val name = Thread.currentThread().name
        val info = "initConfig  name: $name"
        if (!initialized.get()) {
            initialized.set(true)
            // PreConfigEngineAction runs before any EGL call.
            runAction(PreConfigEngineAction)
            display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
            if (display == EGL10.EGL_NO_DISPLAY) {
                throw RuntimeException("eglGetDisplay failed")
            }

            val version = IntArray(2)
            if (!egl.eglInitialize(display, version)) {
                throw RuntimeException("eglInitialize failed")
            }
            val numConfigs = IntArray(1)
            val configs = arrayOfNulls<EGLConfig>(1)
            // Asks for an ES 2 config with RGBA 8888, 16-bit depth, no stencil and 4x
            // multisampling; only the first match is kept.
            if (!egl.eglChooseConfig(
                    display, intArrayOf(
                        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGL10.EGL_RED_SIZE, 8,
                        EGL10.EGL_GREEN_SIZE, 8,
                        EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8,
                        EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_STENCIL_SIZE, 0,
                        EGL10.EGL_SAMPLE_BUFFERS, 1,
                        EGL10.EGL_SAMPLES, 4,
                        EGL10.EGL_NONE
                    ), configs, 1, numConfigs
                )
            ) {
                val error = GLUtils.getEGLErrorString(egl.eglGetError())
                val info = "Failed to choose config: $error"
                throw IllegalArgumentException(info)
            }
            // If nothing matches, config is null and the config!! below throws
            // NullPointerException.
            val config = if (numConfigs[0] > 0) {
                configs[0]
            } else {
                null
            }
            // Creates an OpenGL ES 2 context that is not shared with any other context.
            context = egl.eglCreateContext(
                display!!, config!!, EGL10.EGL_NO_CONTEXT,
                intArrayOf(
                    EGL14.EGL_CONTEXT_CLIENT_VERSION,
                    2,
                    EGL14.EGL_NONE
                )
            )

            surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null)

            if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
                val error = GLUtils.getEGLErrorString(egl.eglGetError())
                val info = "GL Error: $error"
                throw RuntimeException(info)
            }

            if (!egl.eglMakeCurrent(display, surface, surface, context)) {
                val error = GLUtils.getEGLErrorString(egl.eglGetError())
                val info = "GL make current error: $error"
                throw RuntimeException(info)
            }
            surfaceReady.set(true)
            val w = bufferSize.first
            val h = bufferSize.second
            val info = "syncAreaSize  w:$w  h:$h"
            // The buffer takes the constructor size, then SurfaceCreatedTask and
            // SurfaceChangedTask run in that order with the context current.
            surfaceTexture.setDefaultBufferSize(w, h)
            runAction(SurfaceCreatedTask)
            SurfaceChangedTask(w, h).run {
                this.invoke()
            }
            contextReady.set(true)

            if (pendingActions.isNotEmpty()) {
                val size = pendingActions.size
                // The size is read first, so actions added during this loop do not run but are
                // still removed by clear.
                for (i in 0 until size) {
                    pendingActions[i].invoke()
                }
            }
            pendingActions.clear()
        }
    }

    override fun quit(): Boolean {
        // Queued frame, resize and teardown messages are dropped, so message 3 never runs if quit
        // comes first.
        handler?.removeCallbacksAndMessages(null)
        return super.quit()
    }

    override fun quitSafely(): Boolean {
        handler?.removeCallbacksAndMessages(null)
        return super.quitSafely()
    }

}
