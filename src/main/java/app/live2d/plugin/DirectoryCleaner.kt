/*
 * Empties a directory by deleting its contents depth-first, keeping the directory itself, and
 * reports whether every deletion succeeded.
 */
package app.live2d.plugin

import java.io.File

object DirectoryCleaner {

    // 遍历该文件夹下所有文件和文件夹并删除
    fun deleteRecursively(directory: File): Boolean {
        var deleteSuccess  =  true
        val list  =  directory.listFiles()
        if (list != null) {
            for (file in list) {
                if (file.isDirectory) {
                    // Recursing first empties the subdirectory before its own delete, and the and
                    // keeps any earlier failure.
                    deleteSuccess = deleteRecursively(file) and deleteSuccess
                }
                if (!file.delete()) {
                    deleteSuccess = false
                }
            }
        }
        return deleteSuccess
    }

}
