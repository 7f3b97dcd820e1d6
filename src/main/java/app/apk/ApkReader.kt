/*
 * Reads two kinds of trailing data from an APK file on disk: the ID-value entries of the APK
 * Signing Block, and a string stored at the end of the ZIP comment. readSigningBlocks scans the
 * file tail for the End of Central Directory record, takes the central directory offset from it,
 * then parses the block that sits just before the central directory into okio Buffers keyed by
 * entry ID. readApkComment works independently: it reads the last 65537 bytes and, if they end
 * with magic, steps backwards through two little-endian 16-bit length fields to cut out the
 * string. Both path-taking readers open and close their own RandomAccessFile, so no state is
 * shared between calls.
 */
package app.apk

import android.util.Pair
import android.util.SparseArray
import okio.Buffer
import okio.ByteString
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ApkReader {
    // APK 注释末尾的标记
    val magic = ByteString.of(64, 66, 73, 76, 73, 33)

    /**
     * Returns the entries keyed by their 32-bit ID, so a later entry with a duplicate ID replaces
     * the earlier one. Any structural mismatch throws IOException, and the file is closed on every
     * path.
     */
    fun readSigningBlocks(path: String): SparseArray<Buffer> {
        val file = RandomAccessFile(path, "r")
        val map = SparseArray<Buffer>()
        try {
            val eocd = findEndOfCentralDirectory(file)
            // Moving the position to the EOCD start is required because readCentralDirOffset reads
            // its fields relative to position().
            eocd.second.position(eocd.first)

            // Offset of the EOCD within the file: where the buffer starts in the file
            // plus the EOCD position within the buffer.
            val eocdOffset = (file.length() - eocd.second.capacity() + eocd.first.toLong())
            // Example: in a 1000-byte file, a 100-byte tail buffer starts at file offset 900, so
            // an EOCD at buffer index 78 gives eocdOffset 978, and the central directory must end
            // exactly there.
            val cdStartOffset = readCentralDirOffset(eocd.second, eocdOffset.toInt())
            // In the footer, the 16 bytes after the size field must equal these two little-endian
            // longs, with the low half checked at offset 8 and the high half at offset 16.
            var apkSigBlockMagicHi: Long = 0x3234206b636f6c42L
            var apkSigBlockMagicLo: Long = 0x20676953204b5041L
            // 32 bytes is the smallest possible block: the leading 8-byte size field plus the
            // 24-byte footer.
            val APK_SIG_BLOCK_MIN_SIZE = 32
            if (cdStartOffset < APK_SIG_BLOCK_MIN_SIZE) {
                throw IOException(
                    "APK too small for APK Signing Block."
                            + " ZIP Central Directory offset: " + cdStartOffset
                )
            }
            // Footer layout: the block size at offset 0, then the low and high magic halves at
            // offsets 8 and 16.
            val footer = ByteBuffer.allocate(24)
            footer.order(ByteOrder.LITTLE_ENDIAN)
            // Read and compare size fields at the beginning and footer of APK Signing Block
            file.seek(cdStartOffset - footer.capacity())
            file.readFully(
                footer.array(),
                footer.arrayOffset(),
                footer.capacity()
            )
            if ((footer.getLong(8) != apkSigBlockMagicLo)
                || (footer.getLong(16) != apkSigBlockMagicHi)
            ) {
                throw IOException("No APK Signing Block before ZIP Central Directory")
            }
            val apkSigBlockSizeInFooter =
                footer.getLong(0)
            // The footer size counts everything after the leading 8-byte size field, so it must
            // cover at least the footer itself, and adding 8 to it must still fit in an Int
            // allocation.
            if ((apkSigBlockSizeInFooter < footer.capacity())
                || (apkSigBlockSizeInFooter > Int.MAX_VALUE - 8)
            ) {
                throw IOException("APK Signing Block size out of range: $apkSigBlockSizeInFooter")
            }
            // Example: a footer size of 4088 gives a totalSize of 4096, so the block starts 4096
            // bytes before the central directory.
            val totalSize = 8 + apkSigBlockSizeInFooter.toInt()
            val apkSigBlockOffset = cdStartOffset - totalSize
            if (apkSigBlockOffset < 0) {
                throw IOException("APK Signing Block offset out of range: $apkSigBlockOffset")
            }
            val apkSigBlock = ByteBuffer.allocate(totalSize)
            apkSigBlock.order(ByteOrder.LITTLE_ENDIAN)
            file.seek(apkSigBlockOffset)
            file.readFully(
                apkSigBlock.array(),
                apkSigBlock.arrayOffset(),
                apkSigBlock.capacity()
            )
            // Reading the header size consumes the first 8 bytes, which leaves the position at the
            // first entry.
            val apkSigBlockSizeInHeader = apkSigBlock.long
            if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
                throw IOException(
                    ("APK Signing Block sizes in header and footer"
                            + " do not match: " + apkSigBlockSizeInHeader
                            + " vs " + apkSigBlockSizeInFooter)
                )
            }
            // Hiding the 24-byte footer makes the loop below stop where the entries end.
            apkSigBlock.limit(apkSigBlock.limit() - footer.capacity())
            var pairIndex = 0
            while (apkSigBlock.hasRemaining()) {
                pairIndex++
                if (apkSigBlock.remaining() < 8) {
                    throw IOException(
                        "Insufficient data to read size of APK Signing Block entry #$pairIndex"
                    )
                }
                // Each entry is an 8-byte length followed by a 4-byte ID and then the value; the
                // length includes the ID, hence the minimum of 4.
                val pairSize = apkSigBlock.long
                if ((pairSize < 4) || (pairSize > Int.MAX_VALUE)) {
                    throw IOException(
                        "APK Signing Block entry #" + pairIndex
                                + " size out of range: " + pairSize
                    )
                }
                var pairSizeInt = pairSize.toInt()
                // The next position is computed before the ID is read, so the loop always advances
                // by the declared length.
                val nextEntryPos = apkSigBlock.position() + pairSizeInt
                if (pairSizeInt > apkSigBlock.remaining()) {
                    throw IOException(
                        "APK Signing Block entry #" + pairIndex
                                + " size out of range: " + pairSizeInt
                                + ", available: " + apkSigBlock.remaining()
                    )
                }
                val id = apkSigBlock.int
                val APK_SIGNATURE_SCHEME_V2_FRAGMENT_ID = 0x7109871a
                // Entries with the V2 signature ID are left out of the result, and every other
                // entry is copied.
                if (id != APK_SIGNATURE_SCHEME_V2_FRAGMENT_ID) {
                    val buffer = Buffer()

                    // The value length is pairSize minus the 4 ID bytes. They are copied straight
                    // from the backing array at position(), which lines up because a buffer from
                    // ByteBuffer.allocate has array offset zero.
                    buffer.write(
                        apkSigBlock.array(), apkSigBlock.position(), pairSizeInt - 4
                    )
                    map.put(id, buffer)
                }

                apkSigBlock.position(nextEntryPos)
            }
        } finally {
            // Close errors are swallowed so they cannot replace an exception thrown by the parsing
            // above.
            try {
                file.close()
            } catch (e: IOException) {
            }
        }
        return map
    }

    /**
     * Returns null when the file does not end with magic. Files shorter than 65537 bytes throw
     * even if they are valid ZIPs.
     */
    fun readApkComment(path: String): String? {
        val file = RandomAccessFile(path, "r")
        try {
            //文件大小
            val length = file.length()
            //读取的文件尾部长度：最大注释长度加上2字节的长度字段
            val maxContentSize = 0xffff + 2L
            if (length < maxContentSize) {
                throw IOException("File is too short: $length, path: $path")
            }
            val data = ByteArray(maxContentSize.toInt())
            file.seek(length - maxContentSize)
            file.readFully(data)
            //字节数组
            val byteString = ByteString.of(data, 0, data.size)
            val indexInString = byteString.size() - magic.size()
            if (byteString.rangeEquals(indexInString, magic, 0, magic.size())) {
                val magicEnd = data.size - magic.size()
                val magicStart = magicEnd - 2
                // This is an unsigned little-endian 16-bit value taken from the two bytes just
                // before magic.
                val channelIdSize = (data[magicStart].toInt() and 0xff) or
                        ((data[magicStart + 1].toInt() and 0xff) shl 8)
                val maxChannelSize = 0xffff - magic.size()
                if (channelIdSize > maxChannelSize) {
                    throw IOException("Illegal channel sz: $channelIdSize, path: $path")
                }
                // channelIdSize spans the comment-size field plus the content, so stepping back by
                // it lands on the ZIP comment length. Example: with a 6-byte magic and 10 content
                // bytes, channelIdSize is 12, commentSizeStart is size-20, and commentSize must be
                // 18 to reach the end of the file.
                val commentSizeStart = magicStart - channelIdSize
                val commentSize = (data[commentSizeStart].toInt() and 0xff or
                        ((data[commentSizeStart + 1].toInt() and 0xff) shl 8))
                //  判断计算出的注释大小是否符合注释字节本身的末尾
                if (commentSize + commentSizeStart + 2 != data.size) {
                    throw IOException("Illegal comment sz: $commentSize, path: $path")
                } else {
                    // The content is the bytes between the comment-size field and the channel-size
                    // field, decoded as UTF-8.
                    val s = byteString.substring(
                        commentSizeStart + 2, data.size - magic.size() - 2
                    )
                    return s.utf8()
                }
            } else {
                return null
            }
        } finally {
            try {
                file.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * 确定Apk中ZIP中央目录开始的文件中的偏移量。
     */
    private fun readCentralDirOffset(
        eocd: ByteBuffer,
        eocdOffset: Int
    ): Long {
        // EOCD 记录偏移16处：中央目录起始偏移（4字节无符号整数）
        var offset = eocd.position() + 16
        // Absolute getInt reads relative to the EOCD start without moving the buffer's position.
        val value = eocd.getInt(offset)
        val cdOffset = value.toLong() and 0xffffffffL
        // The directory cannot start after the EOCD record.
        if (cdOffset > eocdOffset) {
            throw IOException(
                ("ZIP Central Directory offset out of range: " + cdOffset
                        + ". ZIP End of Central Directory offset: " + eocdOffset)
            )
        }
        // EOCD 记录偏移12处：中央目录大小（4字节无符号整数）
        val cdSizeOffset = eocd.position() + 12
        offset = eocd.getInt(cdSizeOffset)
        val cdSize = offset.toLong() and 0xffffffffL
        // Example: a cdOffset of 900 with a cdSize of 78 passes only when eocdOffset is 978.
        if (cdOffset + cdSize != eocdOffset.toLong()) {
            throw IOException(
                "ZIP Central Directory is not immediately followed by End of Central Directory"
            )
        }
        return cdOffset
    }

    /**
     * 读取文件末尾并定位 ZIP End of Central Directory (EOCD) 记录，
     * 返回 EOCD 在缓冲区中的起始位置与该缓冲区。
     */
    private fun findEndOfCentralDirectory(file: RandomAccessFile): Pair<Int, ByteBuffer> {
        val MIN_EOCD_SIZE = 22
        val MAX_COMMENT_SIZE = 0xffff

        val fileSize = file.length()
        if (fileSize < MIN_EOCD_SIZE) {
            throw IOException("File is too short: $fileSize")
        }

        // At most 22 + 65535 bytes are read, and fewer for small files: a 100-byte file gives
        // min(65535, 78) + 22 = 100, which is the whole file.
        val bufSize = Math.min(MAX_COMMENT_SIZE.toLong(), fileSize - MIN_EOCD_SIZE).toInt() + MIN_EOCD_SIZE
        val result = ByteBuffer.allocate(bufSize)
        result.order(ByteOrder.LITTLE_ENDIAN)
        file.seek(fileSize - result.capacity())
        file.readFully(result.array(), result.arrayOffset(), result.capacity())

        val eocdPos = findEndOfCentralDirectory(result)
        if (eocdPos == null) {
            throw IOException("ZIP End of Central Directory record not found")
        }

        // The helper returns the end of the fixed 22-byte part, so subtracting 22 gives the EOCD
        // start within the buffer. The buffer is returned too because the caller reads the fields
        // from it.
        return Pair.create(eocdPos.first - MIN_EOCD_SIZE, result)
    }

    /**
     * 在给定缓冲区中查找 ZIP End of Central Directory (EOCD) 记录，
     * 返回该记录最小尺寸部分的结束位置与注释长度；找不到时返回 null。
     */
    fun findEndOfCentralDirectory(
        buf: ByteBuffer
    ): Pair<Int, Int>? {
        val MIN_EOCD_SIZE = 22
        val MAX_ZIP_COMMENT_LENGTH = 0xffff
        val ZIP_EOCD_REC_SIG = 0x06054b50  // 这是ZIP EOCD记录的签名 (end of central directory)

        if (buf.capacity() < MIN_EOCD_SIZE) {
            return null
        }
        // The scan works backwards from the last spot where a 22-byte record fits, trying comment
        // lengths 0, 1, 2 and so on. A signature match counts only if its comment-length field
        // equals the bytes left after the record. Example: with capacity 100 and length 5, the
        // candidate is at 73.
        val maxCommentStart = buf.capacity() - MIN_EOCD_SIZE
        val commentLengthLimit = Math.min(maxCommentStart, MAX_ZIP_COMMENT_LENGTH)
        for (maxCommentLength in 0..commentLengthLimit) {
            val eocdStart = maxCommentStart - maxCommentLength
            if (buf.getInt(eocdStart) == ZIP_EOCD_REC_SIG) {
                val commentLengthOffset = eocdStart + MIN_EOCD_SIZE - 2
                val commentLengthShort = buf.getShort(commentLengthOffset)
                // Masking turns the signed short into the unsigned length 0 to 65535.
                val commentLength = commentLengthShort.toInt() and '\uffff'.code
                if (commentLength == maxCommentLength) {
                    return Pair.create(eocdStart + MIN_EOCD_SIZE, commentLength)
                }
            }
        }
        //未找到EOCD
        return null
    }

}
