/*
 * Wraps directory creation as a Callable; mkdirs returns false when nothing was created.
 */
package app.live2d.plugin

import java.io.File
import java.util.concurrent.Callable

/**
 * 创建目录
 */
internal class MakeDirsTask(private val dir: File) : Callable<Boolean> {
    override fun call(): Boolean = dir.mkdirs()
}
