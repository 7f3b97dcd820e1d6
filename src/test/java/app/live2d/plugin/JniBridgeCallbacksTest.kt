package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's callbacks into JniBridgeJava reach the event channel's sinks and Dart's pending results. */
@RunWith(RobolectricTestRunner::class)
class JniBridgeCallbacksTest {
    private val events = mutableListOf<Any?>()
    private val sink = object : EventChannel.EventSink {
        override fun success(event: Any?) { events.add(event) }
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}
        override fun endOfStream() {}
    }

    @Before
    fun reset() {
        EventStreamHandler.listeners.clear()
        ActionDispatcher.tasksById.clear()
    }

    @Test
    fun echoReachesListenersUntilCancelled() {
        val handler = EventStreamHandler()
        JniBridgeJava.echo("info", "no listener yet", "")
        handler.onListen(null, sink)
        JniBridgeJava.echo("info", "", "")
        JniBridgeJava.echo("javaReportError", "bad file", "x")
        assertEquals(1, events.size)
        val json = events[0] as JSONObject
        assertEquals("bad file", json.getString("javaReportError"))
        assertEquals("x", json.getString("extra"))
        handler.onCancel(null)
        JniBridgeJava.echo("info", "after cancel", "")
        assertEquals(1, events.size)
    }

    @Test
    fun sceneChangeAnswersItsRequestOnce() {
        val answers = mutableListOf<Any?>()
        ActionDispatcher.tasksById[7] = object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        JniBridgeJava.nativeOnChangeScene(7, "/m", null, emptyMap(), 0)
        JniBridgeJava.onChangeSceneCompleted(7)
        assertEquals(listOf<Any?>(true), answers)
        assertTrue(ActionDispatcher.tasksById.isEmpty())
    }
}
