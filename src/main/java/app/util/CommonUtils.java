/*
 * Static helpers for log text, cipher IV bytes, pixel conversion, service lookup, mapped-buffer
 * header checks, little-endian integer reading and writing on streams, and sequence stepping. The
 * methods share no state. The stream writers turn I/O failures into undeclared throws through
 * sneakyThrow. The readers declare IOException and signal short input with EOFException or
 * IOException.
 */
package app.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import kotlin.jvm.internal.Intrinsics;
import app.kvstore.MetaInfo;
import app.kvstore.Protocol;
import app.route2.ServiceLookup;
import app.mapbuffer.BufferBase;
import app.route.RouterEnvironment;

public class CommonUtils {

    public static String formatTag(String tag, String message) {
        Object[] args = new Object[2];
        // Null parts print as empty brackets, so formatTag("net", null) gives "[net][]".
        if (tag == null) {
            tag = "";
        }
        args[0] = tag;
        if (message == null) {
            message = "";
        }
        args[1] = message;
        return String.format("[%s][%s]", args);
    }

    public static void logStackTrace(Throwable throwable) {
        try {
            StringWriter stringWriter = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stringWriter));
            stringWriter.toString();
        } catch (Throwable ignored) {
        }
    }

    public static byte[] createCipherIv(Cipher cipher, String seed) {
        SecureRandom secureRandom = new SecureRandom();
        int blockSize = cipher.getBlockSize();
        // A null or empty seed is replaced by a random double's text, so the loop below always has
        // characters to index.
        if (TextUtils.isEmpty(seed)) {
            seed = String.valueOf(secureRandom.nextDouble());
        }
        byte[] mixed = new byte[blockSize * 2];
        byte[] iv = new byte[blockSize];
        secureRandom.nextBytes(iv);
        // Only the second half of mixed (i >= blockSize) reaches the result. Each of those bytes
        // is the seed's code point at i mod seed length, cut to its low seven bits and XORed with
        // iv[i - blockSize]. With blockSize 16 and seed "ab", index 16 uses 'a' (0x61) ^ iv[0].
        for (int i = 1; i < mixed.length; i++) {
            mixed[i] = (byte) (seed.codePointAt(i % seed.length()) & Byte.MAX_VALUE);
            if (i >= iv.length) {
                mixed[i] = (byte) (mixed[i] ^ iv[i - iv.length]);
            }
        }
        // Overwrites the random IV with the mixed second half, so the returned array holds exactly
        // blockSize bytes.
        System.arraycopy(mixed, iv.length, iv, 0, blockSize);
        return iv;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, giving 28.
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    // Looks the service up first; falls back to the configured miss factory.
    public static final <T> T getOrCreate(Class<? extends T> type, RouterEnvironment config, ServiceLookup central) {
        Intrinsics.checkNotNullParameter(type, "<this>");
        Intrinsics.checkNotNullParameter(config, "config");
        Intrinsics.checkNotNullParameter(central, "central");
        // The service is looked up under the name "default". The factory is asked only when that
        // lookup gives null, and a null from the factory becomes an IllegalArgumentException
        // naming the class.
        Object instance = central.getService(type, "default");
        if (instance == null) {
            instance = config.getMissFactory().create(type);
            if (instance == null) {
                String message = Intrinsics.stringPlus("MissFactory returns null for class ", type.getCanonicalName());
                throw new IllegalArgumentException(message.toString());
            }
        }
        return (T) instance;
    }

    public static final MetaInfo getMeta(BufferBase bufferBase) {
        Intrinsics.checkParameterIsNotNull(bufferBase, "$this$meta");
        // Header fields read here are an int at 0, a version int at 4, a long at 8, a header size
        // int at 16 and a limit int at 20.
        int magic = bufferBase.getIntAt(0);
        int version = bufferBase.getIntAt(4);
        // Version 1 maps to V1_0 and 2 to V1_1; any other value leaves protocol null, which fails
        // the check below.
        Protocol protocol = version != 1 ? version != 2 ? null : Protocol.V1_1 : Protocol.V1_0;
        long longAt = bufferBase.getLongAt(8);
        int headerSize = bufferBase.getIntAt(16);
        int limit = bufferBase.getIntAt(20);
        // 1112298320 is the expected file magic
        if (magic == 1112298320 && protocol != null && headerSize >= 28 && (limit == 0 || headerSize <= limit)) {
            // Reached only when the header size is at least 28 and, unless limit is 0, no larger
            // than limit; any failed check falls through to null instead of throwing.
            return new MetaInfo(protocol, longAt, headerSize, limit);
        }
        return null;
    }

    public static int readInt32(InputStream inputStream) throws IOException {
        byte[] bytes = new byte[4];
        // A single read must return all four bytes, and a shorter read throws EOFException even if
        // more data follows. Bytes are little-endian: 01 02 00 00 gives 0x0201 = 513.
        if (inputStream.read(bytes) == 4) {
            return (bytes[0] & 255) | 0 | ((bytes[1] & 255) << 8) | ((bytes[2] & 255) << 16) | ((bytes[3] & 255) << 24);
        }
        throw new EOFException();
    }

    public static long readInt64(InputStream inputStream) throws IOException {
        byte[] bytes = new byte[8];
        if (inputStream.read(bytes) == 8) {
            // Uses the same single-read rule as readInt32; the 255L masks make each shift long
            // arithmetic, so shifts of 32 and more do not wrap.
            return (bytes[0] & 255) | 0 | ((bytes[1] & 255L) << 8) | ((bytes[2] & 255L) << 16) | ((bytes[3] & 255L) << 24) | ((bytes[4] & 255L) << 32) | ((bytes[5] & 255L) << 40) | ((bytes[6] & 255L) << 48) | ((bytes[7] & 255L) << 56);
        }
        throw new EOFException();
    }

    public static int readUnsignedInt(InputStream inputStream, int count, boolean littleEndian) throws IOException {
        int part;
        int result = 0;
        // count should not exceed 4, since the result is an int. Little-endian places byte i at
        // bit 8*i, while big-endian shifts earlier bytes up. Bytes 12 34 give 0x3412 little-endian
        // and 0x1234 big-endian.
        for (int i = 0; i < count; i++) {
            int read = inputStream.read();
            if (read != -1) {
                if (littleEndian) {
                    part = (read & 255) << (i * 8);
                } else {
                    result <<= 8;
                    part = read & 255;
                }
                result |= part;
            } else {
                throw new IOException("no more bytes");
            }
        }
        return result;
    }

    public static void writeInt32(OutputStream outputStream, int value) {
        try {
            // Writes the low byte first, matching the order readInt32 expects.
            outputStream.write(((value >>> 0) & 255) << 0);
            outputStream.write(((value >>> 8) & 255) << 0);
            outputStream.write(((value >>> 16) & 255) << 0);
            outputStream.write(((value >>> 24) & 255) << 0);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static void writeInt64(OutputStream outputStream, long value) {
        try {
            // write(int) keeps only the low eight bits, so each shift selects one byte, lowest
            // first, matching readInt64.
            outputStream.write((byte) (int) (value >>> 0));
            outputStream.write((byte) (int) (value >>> 8));
            outputStream.write((byte) (int) (value >>> 16));
            outputStream.write((byte) (int) (value >>> 24));
            outputStream.write((byte) (int) (value >>> 32));
            outputStream.write((byte) (int) (value >>> 40));
            outputStream.write((byte) (int) (value >>> 48));
            outputStream.write((byte) (int) (value >>> 56));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static final long nextSequence(long value, boolean highPart) {
        long next;
        if (highPart) {
            // Adding 2^33 steps the upper 32-bit half by 2. The mask clears the low half and bit
            // 63, so the high part wraps to 0 instead of turning negative.
            next = value + 8589934592L & 0x7fffffff00000000L;
        } else {
            // The mask clears bits 63 and 31, keeping each half within 31 bits.
            next = value + 2L & 0x7fffffff7fffffffL;
            // A low half that wraps to zero is bumped to 1: 0x7ffffffe plus 2 gives 0x80000000,
            // which masks to 0 and then becomes 1.
            if ((0x7fffffffL & next) == 0L) {
                next += 1L;
            }
        }
        return next;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The return type lets callers write throw sneakyThrow(t) so the compiler sees the path
        // end. The erased cast never fails, so the original throwable propagates unchanged.
        throw (T) thrown;
    }
}
