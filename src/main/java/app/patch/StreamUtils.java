package app.patch;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads for PatchApplier: whole blocks, slices of the patch and its sign-magnitude longs.
 */
final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Reads len bytes into buf at off; false when the stream ends first.
     */
    static boolean readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
        int done = 0;
        while (done < len) {
            int n = in.read(buf, off + done, len - done);
            if (n < 0) {
                return false;
            }
            done += n;
        }
        return true;
    }

    /**
     * Like readFully, but a short stream throws.
     */
    static void readBlock(InputStream in, byte[] buf, long off, long len) throws IOException {
        if (!readFully(in, buf, (int) off, (int) len)) {
            throw new IOException("Unexpected end of patch");
        }
    }

    /**
     * Eight bytes little-endian, the top bit of the last one giving the sign.
     */
    static long readLong(byte[] buf, int off) {
        long value = buf[off + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            value = (value << 8) | (buf[off + i] & 0xFF);
        }
        return (buf[off + 7] & 0x80) != 0 ? -value : value;
    }

    /**
     * The bytes from offset on: length of them, or all the rest when length is negative.
     */
    static InputStream slice(byte[] buf, long offset, long length) {
        int len = length < 0 ? buf.length - (int) offset : (int) length;
        return new ByteArrayInputStream(buf, (int) offset, len);
    }
}
