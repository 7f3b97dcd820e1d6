/*
 * Checks that every model directory listed by the holder exists. If any one is missing, all of
 * them are copied again from the assets. The result is true when nothing was missing or when every
 * copy succeeded.
 */
package app.live2d.plugin

import app.util.RouterUtils
import java.io.File
import java.util.concurrent.Callable

class FileCheckTask(
    private val pathHolder: Live2dHandler
) : Callable<Boolean> {

    override fun call(): Boolean {
        // The check stops at the first missing path, and an empty list counts as complete.
        var ok = true
        for (path in pathHolder.pathList) {
            if (!File(path).exists()) {
                ok = false
                break
            }
        }
        if (ok) {
            return true
        }

        // Some model directory is missing: copy every one from the assets again
        var copied = true
        for (path in pathHolder.pathList) {
            val assetName = pathHolder.getModelName(path)
            val currentCopied = RouterUtils.copyAssetDir(pathHolder.context, assetName, path)
            if (!currentCopied) {
                val directory = File(path)
                // If the contents of the directory can be deleted, the directory is removed as
                // well. Any failed copy makes the whole result false, but the remaining paths are
                // still copied.
                if (DirectoryCleaner.deleteRecursively(directory)) {
                    directory.delete()
                }
                copied = false
            }
        }
        return copied
    }
}
