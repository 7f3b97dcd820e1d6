/*
 * Rewrites the texture list in a model's JSON file on disk and reports whether the write
 * succeeded. It first makes sure the handler has a loader for the layer. It keeps that loader only
 * when the third path segment of the loader's folder equals that of modelName. It then replaces
 * FileReferences.Textures with the given paths and writes the whole JSON back as UTF-8.
 */
package app.live2d.plugin

import io.flutter.plugin.common.MethodChannel
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref
import org.json.JSONArray

/**
 * 修改纹理的Callable实现类
 */
class TextureWriteTask(
    val manager: Live2dHandler,
    val state: Ref.ObjectRef<ModelLoader?>,
    val index: Int,
    val directory: String,
    val modelName: String,
    val modelTextures: List<String>,
    modelPath: String,
    val textureCompleter: MethodChannel.Result
) : Callable<Boolean> {

    override fun call(): Boolean {
        val modelState  =  state
        var isSuccess = false
        modelState.let {
            // A layer is created only when state holds no loader, but the element is then
            // refreshed from layerTextures either way.
            it.element ?: manager.createLayer(index, directory, manager.context)
            it.element = manager.layerTextures[manager.toRenderLayer(index)]
            val modelLoaderNew  =  it.element!!
            val modelFolderName = modelLoaderNew.folder
            val oldFolderName = modelName.split('/')
            val newFolderName = modelFolderName.split('/')
            var isTextureNamesOk: Boolean
            // This compares the third '/'-separated segment: "a/b/m1" and "c/d/m1" match, while
            // "a/b" has too few segments and forces a new layer.
            isTextureNamesOk = if (oldFolderName.size >= 3 && newFolderName.size >= 3) {
                val oldName  =  oldFolderName[2]
                val newName  =  newFolderName[2]
                oldName.isNotEmpty() && newName.isNotEmpty() && oldName == newName
            } else {
                false
            }
            // On a mismatch the layer is recreated, so the write targets the freshly loaded
            // model's file.
            if (!isTextureNamesOk) {
                manager.createLayer(index, directory, manager.context)
                modelState.element = manager.layerTextures[manager.toRenderLayer(index)]
            }
            val modelLoader  =  modelState.element
            if (modelLoader != null) {
                val newTexturePaths  =  JSONArray()
                for (oneTexturePath in modelTextures) {
                    var modelTexturePath  =  oneTexturePath
                    // Paths that start with Decorations get three parent steps in front, so
                    // Decorations/x.png becomes ../../../Decorations/x.png.
                    if (modelTexturePath.startsWith("Decorations")) {
                        modelTexturePath  =  "../../../$modelTexturePath"
                    }
                    newTexturePaths.put(modelTexturePath)
                }
                val json  =  modelLoader.modelJson
                if (json != null) {
                    val fileReferences  =  json.optJSONObject("FileReferences")
                    // The file is rewritten only if the JSON already has a Textures array;
                    // otherwise the result stays false.
                    if (fileReferences != null && fileReferences.optJSONArray("Textures") != null) {
                        fileReferences.put("Textures", newTexturePaths)
                        val jsonString  =  json.toString()
                        var stream: FileOutputStream? = null
                        // Any exception while writing gives false, and finally closes the stream
                        // even if the writer was never closed.
                        isSuccess = try {
                            stream = FileOutputStream(modelLoader.getModelFilePath())
                            val out = OutputStreamWriter(stream, "UTF-8")
                            out.write(jsonString)
                            out.flush()
                            out.close()
                            true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            false
                        } finally {
                            try {
                                stream?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        // This is also false when no loader or model JSON is available.
        return isSuccess
    }
}
