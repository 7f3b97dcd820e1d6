/*
 * Loads a model through a ModelLoader built from paths that Live2dHandler resolves, and returns
 * its texture entries. The loader's read lock is held while the textures are read and is released
 * in finally.
 */
package app.live2d.plugin

import java.util.ArrayList
import java.util.concurrent.Callable

/**
 * 获取模型中的路径列表。
 */
internal class ZipPathListTask(private val source: Live2dHandler, private val path: String) : Callable<ArrayList<String>> {
    override fun call(): ArrayList<String> {
        val resolvedPath = source.resolveRelativePath(path)
        val modelName = source.getModelName(resolvedPath)
        // If the resolved path ends with the model name, that suffix is dropped; otherwise the
        // path is used unchanged.
        val filePath = resolvedPath.removeSuffix(modelName)
        val externalDir = source.getExternalDir()!!
        val t = ModelLoader(source.context, modelName, -1, filePath, externalDir)
        t.loadModel()
        val lock = t.lock.readLock()
        lock.lock()
        val arrayList = arrayListOf<String>()
        try {
            val textures = t.textures!!
            for (i in 0 until textures.length()) {
                var tex = textures.getString(i)
                // Example: "../../../t.png" becomes "t.png", while "../t.png" starts with "../"
                // but lacks the full prefix, so it stays unchanged.
                if (tex.startsWith("../")) {
                    tex = tex.removePrefix("../../../")
                }
                arrayList.add(tex)
            }
        } finally {
            lock.unlock()
        }
        return arrayList
    }
}
