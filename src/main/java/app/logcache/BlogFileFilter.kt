/*
 * Accepts regular files ending in .blog that also pass the given predicate, which is checked last.
 */
package app.logcache

import java.io.File
import java.io.FileFilter

class BlogFileFilter(val predicate: (File) -> Boolean) : FileFilter {
    override fun accept(file: File): Boolean {
        return file.isFile && file.name.endsWith(".blog") && predicate.invoke(file)
    }
}
