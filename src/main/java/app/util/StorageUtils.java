/*
 * Static helpers for parsing a result string, running code on the Android main thread, reading
 * little-endian fields and WebP dimensions from streams, hashing files, checking strings, opening
 * memory-mapped files and writing typed key-value records into a BufferBase. callOnMainThread and
 * postToMainThread both test isMainThread first; the first blocks for a result, while the second
 * returns at once. writeKV picks a byte size and a writer from the value's runtime type, then
 * emits key, size and value in that order. Methods without throws clauses rethrow checked
 * exceptions unchecked through sneakyThrow.
 */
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
import app.context.LoadTask;
import app.context.TaskRunnable;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.Set;
import app.kvstore.LazyValue;
import app.mapbuffer.BufferBase;
import app.mapbuffer.MappedFile;
import app.serialization.ValueTag;
import app.storage.codec.ArrayWriter;
import app.storage.codec.BooleanWriter;
import app.storage.codec.ByteWriter;
import app.storage.codec.CharWriter;
import app.storage.codec.CollectionWriter;
import app.storage.codec.DoubleWriter;
import app.storage.codec.FloatWriter;
import app.storage.codec.IntWriter;
import app.storage.codec.LongWriter;
import app.storage.codec.ObjectWriter;
import app.storage.codec.ShortWriter;
import app.storage.codec.ValueSizes;
import app.storage.codec.VersionWriter;
import kotlin.jvm.functions.Function1;
import mapfile.MappedFileImpl;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public class StorageUtils {
    public static String parseTradeToken(String result) {
        String token = null;
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // Every ';'-separated part is checked, and the outer loop never breaks, so a later
        // matching part overrides an earlier token. Returns null when no part matches.
        String[] parts = result.split(";");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("result={") && parts[i].endsWith("}")) {
                // substring(8, length - 1) strips the 8-character "result={" prefix and the
                // closing brace before the fields are split on '&'.
                String[] fields = parts[i].substring(8, parts[i].length() - 1).split("&");
                for (int j = 0; j < fields.length; j++) {
                    // A quoted value loses its 13-character prefix and closing quote, and an
                    // unquoted one loses only the 12-character prefix. For
                    // result={a=1&trade_token="x9"} the token is x9.
                    if (fields[j].startsWith("trade_token=\"") && fields[j].endsWith("\"")) {
                        token = fields[j].substring(13, fields[j].length() - 1);
                        break;
                    } else if (fields[j].startsWith("trade_token=")) {
                        token = fields[j].substring(12);
                        break;
                    }
                }
            }
        }
        return token;
    }

    public static final <T> T callOnMainThread(Function0<? extends T> block) {
        try {
            Intrinsics.checkNotNullParameter(block, "block");
            // On the main thread the block runs inline, so the thread never waits on itself.
            if (isMainThread()) {
                return (T) block.invoke();
            }
            // From any other thread the block is posted, and this thread blocks on get() until the
            // main thread has run it.
            FutureTask futureTask = new FutureTask(new LoadTask(block::invoke));
            AppContext.getMainHandler().post(futureTask);
            try {
                return (T) futureTask.get();
            } catch (ExecutionException e) {
                // The block's own exception is rethrown in place of the ExecutionException
                // wrapper; the wrapper is thrown only when it has no cause.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            } catch (InterruptedException e) {
                // An interrupt while waiting becomes IllegalStateException, but the task stays
                // posted and can still run later.
                throw new IllegalStateException(e);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static List<byte[]> buildCodecHeaders(byte[] header) {
        // 16-bit little-endian sample count at offset 10, converted to nanoseconds at 48 kHz
        long delayNanos = (((header[10] & 255) | ((header[11] & 255) << 8)) * 1000000000L) / 48000;
        // The list holds the header, then the computed delay and a fixed 80,000,000, each as 8
        // native-order bytes. Bytes 0x38 0x01 at offsets 10-11 give 312 samples, and 312 × 10^9 /
        // 48000 gives 6,500,000. Multiplying before dividing keeps the integer result exact.
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(header);
        arrayList.add(longToBytes(delayNanos));
        arrayList.add(longToBytes(80000000L));
        return arrayList;
    }

    public static byte[] longToBytes(long value) {
        // The byte order is the device's own, so on a little-endian device the lowest byte comes
        // first.
        ByteBuffer order = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder());
        order.putLong(value);
        return order.array();
    }

    public static boolean matchesBytes(byte[] bytes, String text) {
        // Lengths must match first. Each byte is compared as a signed value to a char, so a byte
        // above 0x7F never matches.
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

    public static final String md5OfFile(String path) throws IOException, NoSuchAlgorithmException {
        File file = new File(path);
        try (InputStream inputStream = new BufferedInputStream(new FileInputStream(file), 1024)) {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int read;
            do {
                // Reading stops only at -1; a zero-length read just loops again.
                read = inputStream.read(buffer);
                if (read > 0) {
                    instance.update(buffer, 0, read);
                }
            } while (read != -1);
            // BigInteger's hex form drops leading zeros, so a digest starting with a zero nibble
            // yields fewer than 32 characters.
            return new BigInteger(1, instance.digest()).toString(16);
        }
    }

    public static int readShortLe(InputStream inputStream) throws IOException {
        // Bytes 0x10 0x02 give 0x0210 = 528. A -1 from read() is masked to 0xFF rather than
        // reported.
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8);
    }

    public static int readIntLe(InputStream inputStream) throws IOException {
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8) | ((inputStream.read() & 255) << 16) | ((inputStream.read() & 255) << 24);
    }

    public static Pair<Integer, Integer> readWebpSize(InputStream inputStream) throws IOException {
        // Skips 7 bytes, and the next three must be 157, 1 and 42, or null is returned. Width and
        // height follow as two 16-bit little-endian values.
        inputStream.skip(7L);
        short first = (short) (inputStream.read() & 255);
        short second = (short) (inputStream.read() & 255);
        short third = (short) (inputStream.read() & 255);
        if (first != 157 || second != 1 || third != 42) {
            return null;
        }
        return new Pair<>(Integer.valueOf(readShortLe(inputStream)), Integer.valueOf(readShortLe(inputStream)));
    }

    public static Pair<Integer, Integer> readWebpLosslessSize(InputStream inputStream) throws IOException {
        // Four bytes are read and discarded. The next byte must be 47, else null is returned.
        readIntLe(inputStream);
        if ((byte) (inputStream.read() & 255) != 47) {
            return null;
        }
        int byte0 = (byte) inputStream.read() & 255;
        int byte1 = (byte) inputStream.read() & 255;
        int byte2 = (byte) inputStream.read() & 255;
        int byte3 = (byte) inputStream.read() & 255;
        // Width is 14 bits from byte0 and the low six bits of byte1, plus one: byte0 0xFF and
        // byte1 0x03 give 1023 + 1 = 1024.
        Integer width = (byte0 | (byte1 & 0x3f) << 8) + 1;
        // Height is 14 bits, plus one: byte1's top two bits form bits 0-1, byte2 forms bits 2-9,
        // and byte3's low four bits form bits 10-13.
        Integer height = ((byte3 & 0xf) << 10 | byte2 << 2 | (byte1 & 0xc0) >> 6) + 1;
        return new Pair<>(width, height);
    }

    public static int extensionIndex(String path) {
        int lastIndexOf;
        // 46 is '.', and the dot must come after the last separator. "a/b.txt" gives 3, but
        // "dir.d/file" gives -1, as does any blank path.
        if (isBlank(path) || (lastIndexOf = path.lastIndexOf(46)) <= path.lastIndexOf(File.separatorChar)) {
            return -1;
        }
        return lastIndexOf;
    }

    public static boolean isBlank(String text) {
        if (text != null && text.length() != 0) {
            // Null, empty, the text "null" in any case, and whitespace-only strings all count as
            // blank.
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
        // A thread without a looper gets null from myLooper, so it is never taken as the main
        // thread.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String interleave(String first, String second) {
        // first must be as long as second or one char longer. "ace" and "bd" give "abcde".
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

    public static void rethrowUnchecked(Throwable throwable) {
        // Errors and RuntimeExceptions are rethrown as they are. Checked throwables and null
        // return normally and are left to the caller.
        if (!Error.class.isInstance(throwable)) {
            if (RuntimeException.class.isInstance(throwable)) {
                throw ((RuntimeException) RuntimeException.class.cast(throwable));
            }
            return;
        }
        throw Error.class.cast(throwable);
    }

    public static int readInt24Le(InputStream inputStream) throws IOException {
        // Reads three little-endian bytes: 01 00 01 gives 0x010001 = 65537.
        return ((inputStream.read() & 255) << 0) | ((inputStream.read() & 255) << 8) | ((inputStream.read() & 255) << 16);
    }

    public static final void postToMainThread(Function0<Unit> block) {
        // Runs inline on the main thread. Otherwise the block is posted and this method returns
        // without waiting, unlike callOnMainThread.
        if (isMainThread()) {
            block.invoke();
        } else {
            AppContext.getMainHandler().post(new TaskRunnable(block::invoke));
        }
    }

    public static final MappedFile toMapFile(File file, boolean readOnly) {
        try {
            Intrinsics.checkParameterIsNotNull(file, "$this$toMapFile");
            String absolutePath = file.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(absolutePath, "absolutePath");
            Intrinsics.checkParameterIsNotNull(absolutePath, "path");
            // Mode "r" opens read-only and fails if the file is missing, while "rw" creates the
            // file if absent. A FileNotFoundException escapes unchecked through sneakyThrow.
            return new MappedFileImpl(new RandomAccessFile(absolutePath, readOnly ? "r" : "rw"), absolutePath, readOnly);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Writes the key, the encoded size of the value and then the value itself.
    public static final void writeKV(BufferBase bufferBase, String key, LazyValue value) {
        kotlin.Pair pair;
        Intrinsics.checkParameterIsNotNull(bufferBase, "$this$writeKV");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Each branch pairs a byte size with a writer. Every fixed size is the payload width plus
        // one, such as 4 + 1 = 5 for Integer and 8 + 1 = 9 for Long.
        Object raw = value.getValue();
        if (raw == null) {
            pair = new kotlin.Pair(1, VersionWriter.INSTANCE);
        } else if (raw instanceof String) {
            String text = (String) raw;
            int length = MiscUtils.utf8Size(text);
            // Strings count UTF-8 bytes, not chars, then add varintSize of that byte count and
            // one.
            pair = new kotlin.Pair(Integer.valueOf(length + ValueSizes.varintSize(length) + 1), new ObjectWriter(text));
        } else if (raw instanceof Integer) {
            pair = new kotlin.Pair(5, new IntWriter(((Number) raw).intValue()));
        } else if (raw instanceof Boolean) {
            pair = new kotlin.Pair(2, new BooleanWriter(((Boolean) raw).booleanValue()));
        } else if (raw instanceof Byte) {
            pair = new kotlin.Pair(2, new ByteWriter(((Number) raw).byteValue()));
        } else if (raw instanceof Short) {
            pair = new kotlin.Pair(3, new ShortWriter(((Number) raw).shortValue()));
        } else if (raw instanceof Long) {
            pair = new kotlin.Pair(9, new LongWriter(((Number) raw).longValue()));
        } else if (raw instanceof Float) {
            pair = new kotlin.Pair(5, new FloatWriter(((Number) raw).floatValue()));
        } else if (raw instanceof Double) {
            pair = new kotlin.Pair(9, new DoubleWriter(((Number) raw).doubleValue()));
        } else if (raw instanceof Character) {
            pair = new kotlin.Pair(3, new CharWriter(((Character) raw).charValue()));
        } else if (raw instanceof int[]) {
            int[] ints = (int[]) raw;
            // Primitive arrays use varintSize of the element count plus one, plus count times
            // element width. An int[] of 3 adds 12 bytes for its elements.
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(ints.length) + 1) + (ints.length * 4)), new CollectionWriter(ints));
        } else if (raw instanceof byte[]) {
            byte[] bytes = (byte[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(bytes.length) + 1) + (bytes.length * 1)), new ArrayWriter(bytes));
        } else if (raw instanceof boolean[]) {
            boolean[] booleans = (boolean[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(booleans.length) + 1) + booleans.length), new ArrayWriter(booleans));
        } else if (raw instanceof long[]) {
            long[] longs = (long[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(longs.length) + 1) + (longs.length * 8)), new ArrayWriter(longs));
        } else if (raw instanceof short[]) {
            short[] shorts = (short[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(shorts.length) + 1) + (shorts.length * 2)), new ObjectWriter(shorts));
        } else if (raw instanceof float[]) {
            float[] floats = (float[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(floats.length) + 1) + (floats.length * 4)), new ArrayWriter(floats));
        } else if (raw instanceof double[]) {
            double[] doubles = (double[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(doubles.length) + 1) + (doubles.length * 8)), new ObjectWriter(doubles));
        } else if (raw instanceof char[]) {
            char[] chars = (char[]) raw;
            pair = new kotlin.Pair(Integer.valueOf((ValueSizes.varintSize(chars.length) + 1) + (chars.length * 2)), new CollectionWriter(chars));
        } else if (raw instanceof Object[]) {
            // String arrays are told apart by component type, so they get their own size rule;
            // other object arrays use objectArraySize.
            if (Intrinsics.areEqual(raw.getClass().getComponentType(), String.class)) {
                pair = new kotlin.Pair(Integer.valueOf(ValueSizes.stringArraySize((String[]) raw)), new CollectionWriter((String[]) raw));
            } else {
                pair = new kotlin.Pair(Integer.valueOf(ValueSizes.objectArraySize((Object[]) raw)), new ArrayWriter((Object[]) raw));
            }
        } else if (raw instanceof Set) {
            pair = new kotlin.Pair(Integer.valueOf(ValueSizes.setSize((Set) raw)), new ObjectWriter((Set) raw));
        } else if (raw instanceof Map) {
            pair = new kotlin.Pair(Integer.valueOf(ValueSizes.mapSize((Map) raw)), new CollectionWriter((Map) raw));
        } else {
            // An unsupported type throws before anything is written, so the buffer is left
            // unchanged.
            StringBuilder message = new StringBuilder("Unsupported type: ");
            message.append(raw.getClass().getName());
            throw new IllegalArgumentException(message.toString());
        }
        int size = ((Number) pair.getFirst()).intValue();
        Function1 writer = (Function1) pair.getSecond();
        // The size is known before writing, so the key goes first, then the size as a varint, then
        // the value bytes from the writer.
        ValueTag.writeString(bufferBase, key);
        ValueTag.writeVarInt(bufferBase, size);
        writer.invoke(bufferBase);
    }

    public static boolean isExternalStorageReady() {
        String externalStorageState = Environment.getExternalStorageState();
        // Both the mounted state and the read-only mounted state count as ready.
        return externalStorageState != null && externalStorageState.length() > 0 && (externalStorageState.equals("mounted") || externalStorageState.equals("mounted_ro")) && Environment.getExternalStorageDirectory() != null;
    }

    public static int clamp(int value, int min, int max) {
        // min is checked first, so when min is above max a low value returns min: clamp(5, 10, 0)
        // gives 10.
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
        // Callers write throw sneakyThrow(t). The erased cast never fails, so the original
        // throwable propagates as it is.
        throw (T) thrown;
    }
}
