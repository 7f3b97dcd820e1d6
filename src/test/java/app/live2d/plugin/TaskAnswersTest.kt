package app.live2d.plugin

import bolts.Task
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test

/** Background tasks answer Dart: copySourceIfNeed's flag and the path/list answers, with their failure values. */
class TaskAnswersTest {
    private val answers = mutableListOf<Any?>()
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { answers.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }

    @Test
    fun failuresAnswerFalseEmptyListOrEmptyPath() {
        Task.forResult(true).continueWith(CopyResultHandler<Boolean, Unit>(result)).waitForCompletion()
        Task.forError<Boolean>(IllegalStateException()).continueWith(CopyResultHandler<Boolean, Unit>(result))
        Task.forResult<Any?>(listOf("a.png")).continueWith(TaskCompletionCallback(result))
        Task.forResult<Any?>(null).continueWith(TaskCompletionCallback(result))
        val paths = mutableListOf<String>()
        val toPath = object : PathCallback { override fun onPathReady(path: String) { paths.add(path) } }
        Task.forResult<Any?>("m/model").continueWith(TaskResultCallback<Any?, Unit>(toPath))
        Task.forError<Any?>(IllegalStateException()).continueWith(TaskResultCallback<Any?, Unit>(toPath))
        assertEquals(listOf<Any?>(true, false, listOf("a.png"), emptyList<Any?>()), answers)
        assertEquals(listOf("m/model", ""), paths)
    }
}
