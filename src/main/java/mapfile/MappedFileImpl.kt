package mapfile

import app.mapbuffer.MappedBuffer
import app.mapbuffer.MappedFile
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

/**
 * A file opened for mapping: map gives a shared mapping of a region, force makes sure a region
 * exists on disk (growing the file) and, when sync is set, writes it through.
 */
class MappedFileImpl(val raf: RandomAccessFile, path: String, isReadOnly: Boolean) :
    MappedFile(path, isReadOnly) {

    override val size: Int get() = raf.length().toInt()

    override fun map(offset: Int, size: Int, isReadOnly: Boolean): MappedBuffer {
        val mode = if (isReadOnly) FileChannel.MapMode.READ_ONLY else FileChannel.MapMode.READ_WRITE
        return NioBuffer(raf.channel.map(mode, offset.toLong(), size.toLong()), offset, size, this)
    }

    override fun force(offset: Int, size: Int, sync: Boolean) {
        val end = offset.toLong() + size
        if (raf.length() < end) raf.setLength(end)
        if (sync) raf.fd.sync()
    }

    override fun tryLock(position: Long, size: Long, shared: Boolean): FileLock? =
        raf.channel.tryLock(position, size, shared)

    override fun close() = raf.close()
}
