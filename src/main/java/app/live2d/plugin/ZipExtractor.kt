/*
 * Extracts every entry of a zip file under destDir. Each file is copied through a 1 KB buffer, and
 * directories are created as needed. resolveEntry throws for any entry whose canonical path leaves
 * destDir, which aborts the rest of the extraction. call returns the first path segment of the
 * first directory entry, or "" if any exception is caught.
 */
package app.live2d.plugin

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Callable
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

/**
 * 解压 zip 文件到目标目录。
 */
internal class ZipExtractor(
    private val zipPath: String,
    private val destDir: String,
    @Suppress("UNUSED_PARAMETER") cacheDir: String, // 未使用
) : Callable<String> {
    override fun call(): String {
        // The stream is opened before the try, so a missing zip file throws from call instead of
        // returning "".
        val zis = ZipInputStream(BufferedInputStream(FileInputStream(File(zipPath))))
        try {
            zis.use {
                var rootDirName: String? = null
                var entry: ZipEntry?
                val buffer = ByteArray(1024)
                while (zis.nextEntry.also { entry = it } != null) {
                    val name = entry!!.name
                    if (entry!!.isDirectory) {
                        if (rootDirName == null) {
                            // Example: the entry "model/textures/" gives "model".
                            rootDirName = name.split('/')[0]
                        }
                        resolveEntry(name).mkdirs()
                    } else {
                        val file = resolveEntry(name)
                        // This creates the parent when the archive lists a file without its
                        // directory entry.
                        if (file.parentFile?.exists() == false) {
                            file.parentFile?.mkdirs()
                        }
                        FileOutputStream(file).use { fos ->
                            var count: Int
                            while (zis.read(buffer).also { count = it } != -1) {
                                fos.write(buffer, 0, count)
                            }
                        }
                        zis.closeEntry()
                    }
                }
                // If the archive has no directory entry, this throws, and the catch turns that
                // into "".
                return rootDirName!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    private fun resolveEntry(name: String): File {
        // Example: with destDir "/data/out", the entry "../x" resolves to "/data/x", which lacks
        // the prefix "/data/out/" and is rejected. The trailing separator also stops
        // "/data/outside" from matching.
        val base = File(destDir, ".").canonicalFile
        val file = File(destDir, name)
        val target = file.canonicalFile
        val prefix = if (base.path.endsWith(File.separator)) base.path else base.path + File.separator
        if (target != base && !target.path.startsWith(prefix)) {
            throw IOException("Entry is outside of the target dir: $name")
        }
        return file
    }
}
