/*
 * Serves a Flutter method channel for a Live2D view. onMethodCall switches on the method name and
 * reads its arguments from a map. It then either replies at once, hands a task to
 * ActionDispatcher, starts a background Task whose continuation runs on the UI thread, or talks to
 * a Live2DRenderThread. Render threads live in renderers under their Flutter texture id. doFrame,
 * as a Choreographer callback, passes each frame time to all of them while holding the renderers
 * lock, which dispose also takes. Paths from Dart are measured against getExternalDir, which uses
 * rootPath once setupRootPath has set it.
 */
package app.live2d.plugin

import android.content.Context
import android.os.Message
import android.util.LongSparseArray
import android.view.Choreographer
import bolts.Task
import com.bilibili.live2d.JniBridgeJava
import com.bilibili.live2d.RenderLayer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.renderer.FlutterRenderer
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import util.ObtainUrlParam
import java.io.File
import kotlin.concurrent.write
import kotlin.jvm.internal.Ref

class Live2dHandler(val binding: FlutterPlugin.FlutterPluginBinding) :
    Choreographer.FrameCallback,
    MethodChannel.MethodCallHandler {
    /**
     * Used as the fallback source of the external files directory and handed to each ModelLoader.
     */
    var context: Context = binding.applicationContext

    /**
     * Stays null until setupRootPath sets it; while null, getExternalDir falls back to the app's
     * external files directory.
     */
    var rootPath: String? = null
    /**
     * copySourceIfNeed clears this and refills it with the source path and then the decoration
     * path, before FileCheckTask gets this handler.
     */
    val pathList: MutableList<String> = mutableListOf()
    /**
     * Passed as the index of every Live2DRenderThread; nothing shown changes it from 1.
     */
    var threadIndex = 1
    /**
     * Keyed by the Flutter texture id. createLive2d returns keyAt(0) when any entry exists, so
     * that branch never adds a second renderer.
     */
    val renderers = LongSparseArray<Live2DRenderThread>()
    /** The Flutter texture entry of each renderer, under the same id; dispose releases it. */
    val textures = LongSparseArray<TextureRegistry.SurfaceTextureEntry>()
    /**
     * One ModelLoader per RenderLayer, filled by createLayer and read by writeTextures; a later
     * createLayer for the same layer replaces the entry.
     */
    val layerTextures = hashMapOf<RenderLayer, ModelLoader>()

    /**
     * Used by createLive2d and changeBackground when no usable background path arrives.
     */
    val defaultBackgroundPath: String = "Decorations/back_class_normal.png"
    /**
     * The last background path dispatched. It starts empty, so the first non-empty path is always
     * sent.
     */
    var latestBackgroundPath: String = ""

    fun updateBackgroundView(path: String) {
        // Two calls with the same resolved path, for example "Decorations/a.png" twice, dispatch
        // only one ChangeBackgroundTask.
        val builtPath = resolveRelativePath(path)
        if (builtPath == latestBackgroundPath) {
            return
        }
        ActionDispatcher.runOrQueue(ChangeBackgroundTask(builtPath))
        // Recorded after dispatching, so the next identical request is skipped.
        latestBackgroundPath = builtPath
    }

    val sceneLayers = hashMapOf<Int, ModelLoader>()

    /**
     * Both branches pass a ChangeSceneTask with the same arguments to runOrDeferMedia. The calls
     * from createLive2d pass a null result, so no Dart reply is tied to them.
     */
    fun changeScene(
        type: Int, path: String, modelName: String, needScale: Boolean,
        result: MethodChannel.Result?,
    ) {
        if (!sceneLayers.containsKey(type)) {
            ActionDispatcher.runOrDeferMedia(
                ChangeSceneTask(
                    type, path, modelName, needScale, result
                )
            )
            return
        }
        if (path == null && modelName == null) {
            result?.success(false)
            return
        }
        ActionDispatcher.runOrDeferMedia(
            ChangeSceneTask(
                type, path, modelName, needScale, result
            )
        )
    }


    fun createLayer(type: Int, path: String, context: Context) {
        // Splits the path into directory and file name. For example, "models/role/hero.json" gives
        // modelName "hero.json" and modelPath "models/role/".
        val realPath = resolveRelativePath(path)
        val modelName = getModelName(realPath)
        val modelPath = realPath.removeSuffix(modelName)
        val modelLoader = ModelLoader(
            context, modelName, type, modelPath, getExternalDir()
        )
        // The loader is registered under its layer before loadModel runs. toRenderLayer throws for
        // any type outside 0..3.
        layerTextures[toRenderLayer(type)] = modelLoader
        modelLoader.loadModel()
    }

    fun getExternalDir(): String {
        // The !! throws when getExternalFilesDir returns null, which Android does when shared
        // storage is unavailable.
        return rootPath ?: context.getExternalFilesDir(null)!!.absolutePath
    }

    override fun doFrame(frameTimeNanos: Long) {
        // Holding the renderers lock keeps dispose from deleting an entry while this loop indexes
        // by position.
        synchronized(renderers) {
            val count = this.renderers.size()
            for (i in 0 until count) {
                val render = this.renderers.valueAt(i)
                render?.doFrame(frameTimeNanos)
            }
        }
    }

    /**
     * Maps 0..3 to the four layers. Any other value, including the -1 used when "type" is missing,
     * throws.
     */
    fun toRenderLayer(index: Int): RenderLayer {
        return when (index) {
            0 -> RenderLayer.BACKGROUND
            1 -> RenderLayer.BACK_VIEW
            2 -> RenderLayer.ROLE
            3 -> RenderLayer.FOREGROUND
            else -> {
                throw IndexOutOfBoundsException("wrong render layer type: $index !")
            }
        }
    }

    fun getModelName(realPath: String): String {
        // Keeps only the text after the last '/': "a/b/c.json" gives "c.json". A path without '/'
        // comes back whole, and a trailing slash such as "a/b/" gives an empty name.
        var modelName = resolveRelativePath(realPath)
        if (modelName.isNotBlank() && modelName.contains('/')) {
            modelName = modelName.split('/').let { it[it.lastIndex] }
        }
        return modelName
    }

    // Cuts the path down to the part after the external directory, if it contains it
    fun resolveRelativePath(path: String): String {
        val externalDir = getExternalDir()
        if (!path.contains(externalDir)) return path
        // Cuts after the first occurrence and keeps the leading slash. With external dir "/ext",
        // "/ext/models/x.json" becomes "/models/x.json".
        return path.substringAfter(getExternalDir())
    }

    /**
     * Most branches reply before returning. modelTextures, copySourceIfNeed, unzipFile,
     * motionIsFinished, the non-empty case of writeTextures, and changeScene calls that get result
     * leave the reply to the objects they create. Failed casts, !! and thrown exceptions leave
     * onMethodCall uncaught.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments

        when (call.method) {
            "setupRootPath" -> {
                arguments as Map<*, *>
                // The !! throws if "rootPath" is missing, and the cast throws if it is not a
                // String.
                val rootPath = arguments["rootPath"]!! as String
                this.rootPath = ObtainUrlParam(rootPath)

                val file = File(getExternalDir())
                if (!file.isDirectory) {
                     // The directory is created in the background and not awaited, so SetPath
                     // below can run before it exists.
                     Task.callInBackground(MakeDirsTask(file))
                }
                // Gives the native side the same root that path resolution uses here.
                JniBridgeJava.SetPath(getExternalDir())
                result.success(null)
            }

            "setupTexturePath" -> {
                // Replies true without touching any state.
                result.success(true)
            }

            "updateLive2d" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                val layerIndex = (arguments["type"] as Int?) ?: -1
                val rawPath = arguments["path"] as String?
                val path = ObtainUrlParam(rawPath ?: "")
                val needScale = (arguments["needScale"] as Boolean?) ?: false
                // Layer 0 is the background, handled as a plain image path through
                // updateBackgroundView rather than as a model.
                if (layerIndex == 0) {
                    updateBackgroundView(path)
                    result.success(null)
                    return
                }
                val realPath = resolveRelativePath(path)
                val modelName = getModelName(realPath)
                // For model layers, a file name containing "png" (for example "role.png") throws
                // instead of replying.
                if (modelName.contains("png")) {
                    throw IllegalArgumentException("wrong layer index : $layerIndex  !")
                }
                // The directory and the file name go separately, with the name cut off the end of
                // realPath.
                changeScene(
                    layerIndex,
                    realPath.removeSuffix(modelName),
                    modelName,
                    needScale,
                    result
                )
            }

            "modelTextures" -> {
                val arg = arguments as Map<*, *>
                val rawPath = arg["path"] as String?
                val path = ObtainUrlParam(rawPath ?: "")

                // The result is answered later by TaskCompletionCallback on Task.UI_THREAD_EXECUTOR.
                Task.callInBackground(ZipPathListTask(this, path))
                    .continueWith(TaskCompletionCallback(result), Task.UI_THREAD_EXECUTOR, null)
            }

            "createLive2d" -> {
                // An existing renderer's id is returned, and the size and path arguments of this
                // call are ignored.
                if (renderers.size() > 0) {
                    result.success(renderers.keyAt(0))
                    return
                }
                arguments as Map<*, *>
                // Dart sends doubles; they are truncated to Int, and a missing value becomes 0.
                val widgetWidth = (arguments["width"] as Double?)?.toInt() ?: 0
                val widgetHeight = (arguments["height"] as Double?)?.toInt() ?: 0

                val r = binding.textureRegistry
                // The cast throws if the registry is not a FlutterRenderer.
                val render = r as FlutterRenderer
                val surface = render.createSurfaceTexture()
                val mainSurface = surface.surfaceTexture()

                val rawBackgroundPath = arguments["backgroundPath"] as String?
                val backgroundPath = resolveRelativePath(rawBackgroundPath ?: defaultBackgroundPath)
                // There are two fallbacks: a null argument becomes the default, and so does an
                // argument equal to the external dir itself, which resolves to "".
                val finalBgPath = backgroundPath.ifEmpty { defaultBackgroundPath }
                updateBackgroundView(finalBgPath)
                // Only the role layer (2) gets this scale flag; layers 1 and 3 always pass false.
                val needResetSize = (arguments["needScale"] as Boolean?) ?: false

                val rawForegroundPath = arguments["frontScenePath"] as String?
                val foregroundPath = ObtainUrlParam(rawForegroundPath ?: "")

                val rawBackPath = arguments["avatarPath"] as String?
                val backViewPath: String = ObtainUrlParam(rawBackPath ?: "")

                val rawCurtainPath = arguments["behindScenePath"] as String?
                val curtainPath: String = ObtainUrlParam(rawCurtainPath ?: "")

                // Layers are set up in order 1, 2, 3. Each one creates its ModelLoader first and
                // then queues a scene change for the same path.
                if (curtainPath.isNotEmpty()) {
                    createLayer(1, curtainPath, context)
                    val realPath = resolveRelativePath(curtainPath)
                    val modelName = getModelName(realPath)
                    changeScene(1, realPath.removeSuffix(modelName), modelName, false, null)
                }

                if (backViewPath.isNotEmpty()) {
                    createLayer(2, backViewPath, context)
                    val realPath = resolveRelativePath(backViewPath)
                    val modelName = getModelName(realPath)
                    changeScene(
                        2,
                        realPath.removeSuffix(modelName),
                        modelName,
                        needResetSize,
                        null
                    )
                }

                if (foregroundPath.isNotEmpty()) {
                    createLayer(3, foregroundPath, context)
                    val realPath = resolveRelativePath(foregroundPath)
                    val modelName = getModelName(realPath)
                    changeScene(3, realPath.removeSuffix(modelName), modelName, false, null)
                }

                val textureSize = Pair(widgetWidth, widgetHeight)

                val glThread = Live2DRenderThread(
                    surfaceTexture = mainSurface,
                    bufferSize = textureSize,
                    index = threadIndex,
                    listener = HandlerInitializer()
                )

                // The thread is started before it is put in renderers, so doFrame does not reach
                // it until the put below.
                glThread.start()

                val id = surface.id()
                // Renderer and texture entry share the surface id, which is also the id returned
                // to Dart and later passed to updateSize and dispose.
                renderers.put(id, glThread)
                textures.put(id, surface)
                result.success(id)
            }

            "changeBackground" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                val rawPath = arguments["path"] as String?
                val path = ObtainUrlParam(rawPath ?: "")
                // An empty path falls back to the default background.
                val targetPath = path.ifEmpty { defaultBackgroundPath }
                updateBackgroundView(targetPath)
                result.success(null)
            }

            "startMotions" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                ActionDispatcher.runOrDeferMedia(StartIdleMotionsTask)
                result.success(null)
            }

            "stopAllMotions" -> {
                ActionDispatcher.runOrDeferMedia(StopAllMotionsTask)
                result.success(null)
            }

            "pause" -> {
                // Only readyFlag changes here; renderers and the Choreographer callback are left
                // as they are.
                ActionDispatcher.readyFlag.set(false)
                result.success(null)
            }

            "resume" -> {
                ActionDispatcher.readyFlag.set(true)
                result.success(null)
            }

            "startMotion" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                val motionName = (arguments["motionName"] as String?) ?: ""
                if (motionName.isNotEmpty()) {
                    // While mediaReadyFlag is false the motion is dropped, not deferred, and Dart
                    // still gets success.
                    if (ActionDispatcher.mediaReadyFlag.get()) {
                        ActionDispatcher.runOrDeferMedia(StartMotionTask(motionName))
                    }
                }
                result.success(null)
            }

            "motionIsFinished" -> {
                // The reply comes from MotionFinishedCheckTask, not from this branch.
                ActionDispatcher.runOrDeferMedia(MotionFinishedCheckTask(result))
            }

            "cleanConfig" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                // Replies success without changing state.
                result.success(null)
            }

            "touchEvent" -> {
                arguments as Map<*, *>
                val eventStatus = (arguments["event"] as String?) ?: ""
                val screen_x = (arguments["positionX"] as Double?) ?: -1.0
                val screen_y = (arguments["positionY"] as Double?) ?: -1.0
                // A missing event name, or a negative or missing coordinate, returns without
                // replying to result.
                if (eventStatus.isEmpty()) {
                    return
                }
                if (screen_x < 0 || screen_y < 0) {
                    return
                }
                val x = screen_x.toFloat()
                val y = screen_y.toFloat()

                // Unknown event names dispatch nothing but still reply success.
                when (eventStatus) {
                    "onPanDown" -> {
                        ActionDispatcher.runOrDeferMedia(TouchStartTask(x, y))
                    }

                    "onPanUpdate" -> {
                        ActionDispatcher.runOrDeferMedia(TouchMoveTask(x, y))
                    }

                    "onPanEnd" -> {
                        ActionDispatcher.runOrDeferMedia(TouchEndTask(x, y))
                    }
                }
                result.success(null)
            }

            "setupBackgroundPath" -> {
                arguments as Map<*, *>
                val rawPath = arguments["path"]!! as String
                // Goes straight to the native bridge rather than through ActionDispatcher.
                JniBridgeJava.SetBackgroundPath(ObtainUrlParam(rawPath))
                result.success(null)
            }

            "setEngineParam" -> {
                // 设置渲染参数
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                val type = (arguments["type"] as Int?) ?: -1
                val paramName: String = (arguments["paramName"] as String?) ?: ""
                val paramValue = (arguments["paramValue"] as Double?) ?: 0.0
                // A missing type (-1), paramName ("") or value (0.0) is still dispatched; the
                // value is narrowed to Float.
                ActionDispatcher.runOrDeferMedia(
                    SetEngineParamTask(
                        paramValue.toFloat(),
                        type,
                        paramName
                    )
                )
                result.success(null)
            }

            "copySourceIfNeed" -> {
                arguments as Map<*, *>
                val sourcePath: String = ObtainUrlParam((arguments["rootPath"] as String?) ?: "")
                val decorationPath: String =
                    ObtainUrlParam((arguments["decorationComponent"] as String?) ?: "")
                // Clearing first makes FileCheckTask see exactly these two entries, source first.
                pathList.clear()
                pathList.add(sourcePath)
                pathList.add(decorationPath)

                Task.callInBackground(FileCheckTask(this))
                    .continueWith(CopyResultHandler<Boolean, Unit>(result), Task.UI_THREAD_EXECUTOR, null)
            }

            "unzipFile" -> {
                arguments as Map<*, *>
                val atPath: String = (arguments["atPath"] as String?) ?: ""
                val toPath: String = (arguments["toPath"] as String?) ?: ""
                // The file name is the last segment of atPath, as getModelName cuts it.
                val fileName: String = getModelName(atPath)
                // The String from ZipExtractor reaches ModelNameListener through
                // TaskResultCallback on the UI thread.
                Task.callInBackground(ZipExtractor(atPath, toPath, fileName))
                    .continueWith(TaskResultCallback<String, Unit>(ModelNameListener(result)), Task.UI_THREAD_EXECUTOR, null)
            }

            "writeTextures" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?) ?: -1
                val layerIndex = (arguments["type"] as Int?) ?: -1
                if (layerIndex == 0) {
                    // Background textures are rejected by throwing, so Dart gets no normal reply.
                    throw IllegalArgumentException("cannot update textures on background view!")
                }
                val rawPath = arguments["path"] as String?
                val path = ObtainUrlParam(rawPath ?: "")
                val textures: List<String> =
                    arguments["textures"] as List<String>? ?: emptyList()
                val realPath = resolveRelativePath(path)
                val modelName = getModelName(realPath)

                // With no textures, a ChangeSceneTask with an empty model name takes over the
                // reply.
                if (textures.isEmpty()) {
                    changeScene(
                        layerIndex,
                        realPath.removeSuffix(modelName),
                        "",
                        false,
                        result
                    )
                    return
                }
                // One ObjectRef is shared by the task and its continuation, so both see the same
                // slot. It holds null if no loader was created for the layer, and toRenderLayer
                // throws for an unknown layer.
                val modelLoader = Ref.ObjectRef<ModelLoader?>().apply { element = layerTextures[toRenderLayer(layerIndex)] }

                Task.callInBackground(
                    TextureWriteTask(
                        this,
                        modelLoader, layerIndex, path, realPath, textures, modelName, result
                    )
                ).continueWith(
                    TextureWriteContinuation<Boolean, Any>(
                        this,
                        modelLoader, layerIndex, path, realPath, textures, modelName, result
                    ), Task.UI_THREAD_EXECUTOR, null
                )

            }

            "updateSize" -> {
                arguments as Map<*, *>
                // Converted to Long to match the renderer keys; a missing id becomes -1L, which
                // finds no renderer.
                val textureId = (arguments["textureId"] as Int?)?.toLong() ?: -1L
                val width = (arguments["width"] as Double?)?.toInt() ?: 0
                val height = (arguments["height"] as Double?)?.toInt() ?: 0
                val l: Live2DRenderThread? = renderers[textureId]
                l?.let {
                    val size = Pair(width, height)
                    // The size pair travels as obj of a Message with what set to 4, wrapped in
                    // SendFrontMessageTask.
                    val context = SendFrontMessageTask(
                        l, Message.obtain().apply {
                            what = 4
                            obj = size
                        }
                    )
                    val lock = l.rwLock
                    // Under the write lock, checking contextReady and either running the task or
                    // adding it to pendingActions is one step for all other rwLock holders.
                    lock.write {
                        if (l.contextReady.get()) {
                            context.invoke()
                        } else {
                            l.pendingActions.add(context)
                        }
                    }
                }
                // Replies success even when no renderer has this id.
                result.success(null)
            }

            "dispose" -> {
                arguments as Map<*, *>
                val textureId = (arguments["textureId"] as Int?)?.toLong() ?: -1L
                // This is the same lock doFrame holds, so a renderer is never deleted mid-frame.
                synchronized(renderers) {
                    val l: Live2DRenderThread? = renderers[textureId]
                    if (l != null) {
                        l.quitSafely()
                        renderers.delete(textureId)
                    }
                    // The texture entry is released and removed even when no renderer was
                    // registered under the id.
                    textures[textureId]?.release()
                    textures.delete(textureId)
                }
                result.success(null)
            }

            else -> {
                // Any method name not matched above is reported to Dart as not implemented.
                result.notImplemented()
            }
        }
    }
}
