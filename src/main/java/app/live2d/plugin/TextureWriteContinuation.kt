/*
 * Runs after the texture-writing task and answers the Flutter method call. A true task result
 * reloads the model's scene, while false, a null result or an unfinished task replies false.
 */
package app.live2d.plugin

import bolts.Continuation
import bolts.Task
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref

/**
 * 修改纹理完毕时的回调
 */
class TextureWriteContinuation<TTaskResult, TContinuationResult>(
    private val manager: Live2dHandler,
    state: Ref.ObjectRef<ModelLoader?>,
    private val modelIndex: Int,
    directory: String,
    private val modelDir: String,
    private val textureNames: List<String>,
    private val modelPath: String,
    val callback: MethodChannel.Result
    ) : Continuation<TTaskResult, Any> {

    /**
     * The reply always goes through callback; the Unit return value carries nothing.
     */
    override fun then(task_: Task<TTaskResult>): Any {
        if (task_.isCompleted && task_.result != null) {
            if (task_.result == true) {
                // The directory passed on is modelDir with the modelPath suffix removed, and
                // changeScene receives callback, so it sends the reply itself.
                manager.changeScene(modelIndex, modelDir.removeSuffix(modelPath), modelPath, false, callback)
            } else {
                val task_result = task_.result as Boolean?
                if (task_result != null) {
                    callback.success(task_result)
                } else {
                    callback.success(false)
                }
            }
        } else {
            callback.success(false)
        }
        return Unit
    }

}
