/*
 * Wraps a frame callback so it runs on every frame, and while measuring is set it counts frames
 * for just over a second. From that count it estimates the frame rate and stores a matching level
 * in LiveConfig.version.
 */
package app.live2d.plugin

import android.view.Choreographer

/**
 * 监测帧率的 Choreographer.FrameCallback
 */
internal class FpsMonitorFrameCallback(private val callback: Choreographer.FrameCallback) : Choreographer.FrameCallback {
    private val thresholdNanos = 1000000000L
    private val fpsMultiplier = 1000L
    private var startNanos = -1L
    /**
     * Set to true from outside to start one measurement window; it is cleared again after one
     * result.
     */
    var measuring = false
    private var frameCount = 0
    override fun doFrame(frameTimeNanos: Long) {
        // Reposting before the wrapped callback runs keeps the loop going every frame.
        Choreographer.getInstance().postFrameCallback(this)
        callback.doFrame(frameTimeNanos)
        if (measuring) {
            if (startNanos == -1L)
                startNanos = frameTimeNanos
            val elapsed = frameTimeNanos - startNanos
            if (elapsed > thresholdNanos) {
                // This works out to frameCount * 1e9 / elapsed, for example 61 frames over
                // 1,010,000,000 ns gives about 60.4, which maps to version 2.
                val fps = frameCount * fpsMultiplier * fpsMultiplier / elapsed.toDouble() * fpsMultiplier
                LiveConfig.version = if (fps <= 35) {
                    1
                } else if (fps <= 70) {
                    2
                } else if (fps <= 100) {
                    3
                } else if (fps <= 130) {
                    4
                } else if (fps <= 160) {
                    5
                } else {
                    1
                }
                measuring = false
                startNanos = -1L
                frameCount = 0
            } else {
                frameCount++
            }
        }
    }
}
