/*
 * Reads a model's JSON description from a path built from the root path, folder and name. It keeps
 * the parsed object and a detached copy of its texture list. loadModel must run before modelJson
 * or textures hold anything.
 */
package app.live2d.plugin

import android.content.Context
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.locks.ReentrantReadWriteLock
import org.json.JSONArray
import org.json.JSONObject

open class ModelLoader(
    context: Context,
    private val name: String,
    level: Int,
    var folder: String,
    var rootPath: String
) {

    var modelJson: JSONObject? = null

    var textures: JSONArray? = null

    /**
     * The lock is created in fair mode, so waiting threads acquire it roughly in arrival order.
     */
    val lock = ReentrantReadWriteLock(true)

    fun loadModel() {
        val filePath = getModelFilePath()
        var reader: InputStreamReader? = null
        var stream: FileInputStream? = null
        var content: String? = null

        try {
            stream = FileInputStream(filePath)
            reader = InputStreamReader(stream)
            // Gson parses the stream. Anything other than a JSON object leaves content null. An
            // object is serialised back to text so that org.json can parse it.
            content = JsonParser.parseReader(reader)
                ?.takeIf { it is JsonObject }
                ?.let { it as JsonObject }
                ?.let { it.toString() }
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                reader?.close()
                stream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        // Null content resets modelJson to null, while textures keep whatever value they held
        // before.
        modelJson = content?.let { JSONObject(it) }
        // Textures are only refreshed when a model was read; keep a detached copy
        modelJson?.let { json ->
            textures = json
                .optJSONObject("FileReferences")
                ?.optJSONArray("Textures")
                ?.let { JSONArray(it.toString()) }
        }
    }

    /**
     * Example: rootPath "/data/", folder "models" and name "a" give /data/models/a/a.model3.json.
     * No separator is added between rootPath and folder, so rootPath must end with one.
     */
    fun getModelFilePath(): String {
        val builder = StringBuilder()
        builder.append(rootPath)
        builder.append(folder)
        builder.append('/')
        builder.append(name)
        builder.append('/')
        return builder.append(name).append(".model3.json").toString()
    }
}
