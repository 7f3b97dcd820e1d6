package app.util;

import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import app.context.AppContext;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class StorageUtils {
    /**
     * On the main thread the block runs inline, because posting and then waiting there would block
     * forever: the queued task could never run. From other threads the caller blocks until the
     * main thread has run it.
     */
    public static final <T> T callOnMainThread(Function0<? extends T> block) {
        try {
            Intrinsics.checkNotNullParameter(block, "block");
            if (isMainThread()) {
                return (T) block.invoke();
            }
            FutureTask futureTask = new FutureTask(block::invoke);
            AppContext.getMainHandler().post(futureTask);
            try {
                return (T) futureTask.get();
            } catch (ExecutionException e) {
                // The block's own exception is rethrown unwrapped, checked ones included. An
                // interruption while waiting becomes IllegalStateException.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns three entries in order: the header unchanged, the delay in nanoseconds and a fixed
     * 80000000, both as 8-byte arrays. header needs at least 12 bytes. A count of 312 gives 312 *
     * 1e9 / 48000 = 6,500,000 ns. Multiplying first in long keeps precision and cannot overflow
     * even at 65535.
     */
    public static List<byte[]> buildCodecHeaders(byte[] header) {
        // 16-bit little-endian sample count at offset 10, converted to nanoseconds at 48 kHz
        long delayNanos = (((header[10] & 255) | ((header[11] & 255) << 8)) * 1000000000L) / 48000;
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(header);
        arrayList.add(longToBytes(delayNanos));
        arrayList.add(longToBytes(80000000L));
        return arrayList;
    }

    public static byte[] longToBytes(long value) {
        // Native order means the byte layout follows the device rather than a fixed endianness.
        ByteBuffer order = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        order.putLong(value);
        return order.array();
    }

    /**
     * Compares each char with the signed byte. Bytes 0x80 and above are negative and match no
     * char, so only text of chars 0..127 can match.
     */
    public static boolean matchesBytes(byte[] bytes, String text) {
        if (bytes.length != text.length()) {
            return false;
        }
        for (int i = 0; i < bytes.length; i++) {
            if (text.charAt(i) != bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Streams the file through MD5 in 1 KB chunks, and the stream is closed on every path.
     */
    public static final String md5OfFile(String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1024)) {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            do {
                read = inputStream.read(buffer);
                if (read > 0) {
                    instance.update(buffer, 0, read);
                }
            } while (read != -1);
            // BigInteger drops leading zeros, so the hex string is shorter than 32 characters when
            // the digest starts with a zero nibble.
            return new BigInteger(1, instance.digest()).toString(16);
        }
    }

    /**
     * Java evaluates operands left to right, so the first byte read is the low byte. At end of
     * stream read() returns -1, which the mask turns into 0xFF instead of an error.
     */
    public static int readShortLe(InputStream inputStream) throws IOException {
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8);
    }

    /**
     * Same rules as readShortLe for four bytes. The top byte may set the sign bit, giving a
     * negative int.
     */
    public static int readIntLe(InputStream inputStream) throws IOException {
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8) | ((inputStream.read() & 255) << 16) | ((inputStream.read() & 255) << 24);
    }

    /**
     * Skips seven bytes, then three signature bytes must match or null is returned. Width then
     * height follow as 16-bit little-endian values. skip may skip fewer bytes than asked, which
     * shifts every later read.
     */
    public static Pair<Integer, Integer> readWebpSize(InputStream inputStream) throws IOException {
        inputStream.skip(7L);
        short first = (short) (inputStream.read() & 255);
        short second = (short) (inputStream.read() & 255);
        short third = (short) (inputStream.read() & 255);
        if (first != 157 || second != 1 || third != 42) {
            return null;
        }
        return new Pair<>(Integer.valueOf(readShortLe(inputStream)), Integer.valueOf(readShortLe(inputStream)));
    }

    /**
     * Discards a 4-byte value, then one signature byte must match or null is returned. Width and
     * height are 14-bit fields stored minus one, so each lies in 1..16384.
     */
    public static Pair<Integer, Integer> readWebpLosslessSize(InputStream inputStream) throws IOException {
        readIntLe(inputStream);
        if ((byte) (inputStream.read() & 255) != 47) {
            return null;
        }
        int byte0 = (byte) inputStream.read() & 255;
        int byte1 = (byte) inputStream.read() & 255;
        int byte2 = (byte) inputStream.read() & 255;
        int byte3 = (byte) inputStream.read() & 255;
        // Width is byte0 plus the low 6 bits of byte1. Height takes the top 2 bits of byte1, all
        // of byte2 and the low 4 bits of byte3. Bytes FF C0 00 00 give width 256 and height 4.
        Integer width = (byte0 | (byte1 & 0x3f) << 8) + 1;
        Integer height = ((byte3 & 0xf) << 10 | byte2 << 2 | (byte1 & 0xc0) >> 6) + 1;
        return new Pair<>(width, height);
    }

    /**
     * Returns the index of the last '.' only when it falls after the last separator.
     * "dir/file.txt" gives 8, "a.b/c" gives -1 and "dir/.hidden" gives 4. Blank paths, including
     * "null", give -1.
     */
    public static int extensionIndex(String path) {
        int lastIndexOf;
        if (isBlank(path) || (lastIndexOf = path.lastIndexOf(46)) <= path.lastIndexOf(File.separatorChar)) {
            return -1;
        }
        return lastIndexOf;
    }

    /**
     * Null, empty, whitespace-only and the literal "null" in any case all count as blank.
     */
    public static boolean isBlank(String text) {
        if (text != null && text.length() != 0) {
            if ("null".equalsIgnoreCase(text)) {
                return true;
            }
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public static final boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * first must be as long as second or one longer, else IllegalArgumentException is thrown.
     * Characters alternate starting with first, so ("ace", "bd") gives "abcde".
     */
    public static String interleave(String first, String second) {
        if (first.length() - second.length() < 0 || first.length() - second.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }

    /**
     * Errors and RuntimeExceptions are thrown as they are. Checked exceptions and null return
     * normally, leaving the caller to handle them.
     */
    public static void rethrowUnchecked(Throwable throwable) {
        if (!Error.class.isInstance(throwable)) {
            if (RuntimeException.class.isInstance(throwable)) {
                throw ((RuntimeException) RuntimeException.class.cast(throwable));
            }
            return;
        }
        throw Error.class.cast(throwable);
    }

    /**
     * Three bytes little-endian, so the result is always 0..0xFFFFFF. End of stream reads as 0xFF
     * bytes.
     */
    public static int readInt24Le(InputStream inputStream) throws IOException {
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8) | ((inputStream.read() & 255) << 16);
    }

    /**
     * Unlike callOnMainThread this never waits. Off the main thread the block is queued and the
     * method returns at once.
     */
    public static final void postToMainThread(Function0<Unit> block) {
        if (isMainThread()) {
            block.invoke();
        } else {
            AppContext.getMainHandler().post(block::invoke);
        }
    }

    /**
     * A read-only mount ("mounted_ro") also counts as ready, so callers that write or delete can
     * still fail.
     */
    public static boolean isExternalStorageReady() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState != null && externalStorageState.length() > 0 && (externalStorageState.equals("mounted") || externalStorageState.equals("mounted_ro")) && Environment.getExternalStorageDirectory() != null;
    }

    /**
     * min is checked first, so when min > max any value below min returns min.
     */
    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns. The return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }
}
