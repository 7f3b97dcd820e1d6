package app.cache

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * File helpers of the caches: delete a file or a whole directory, empty a directory, measure one,
 * copy a stream into a file.
 */
object FileCacheUtils {

    /** Deletes the file, or the directory with everything in it; true when nothing is left. */
    @JvmStatic
    fun delete(file: File): Boolean = file.deleteRecursively()

    /** Deletes what the directory holds, and the directory itself when deleteSelf is set. */
    @JvmStatic
    fun clear(dir: File, deleteSelf: Boolean) {
        dir.listFiles()?.forEach { delete(it) }
        if (deleteSelf) dir.delete()
    }

    /** The bytes of the file, or of every file under the directory. */
    @JvmStatic
    fun sizeOf(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /** Opens the file for writing, making its directory first. */
    @JvmStatic
    @Throws(IOException::class)
    fun openOutputStream(file: File, append: Boolean): FileOutputStream {
        file.parentFile?.mkdirs()
        return FileOutputStream(file, append)
    }

    /** Copies the input to its end into the output and closes the output; false when that fails. */
    @JvmStatic
    fun copyStream(input: InputStream, output: OutputStream?): Boolean {
        if (output == null) return false
        return try {
            output.use { input.copyTo(it) }
            true
        } catch (e: IOException) {
            false
        }
    }
}
