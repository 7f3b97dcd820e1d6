package app.util;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.context.AppContext;
import app.engine.PluginBinding;
import app.kvfile.FileKeyValueStore;
import app.kvstore.KeyValueStore;
import app.mapbuffer.MappedBuffer;
import app.kvstore.ReceiverHolder;
import app.mapbuffer.SharedKeyValueStore;
import app.prefs.BatchedSharedPreferences;
import app.prefs.PrefsChangeBroadcaster;
import app.prefs.PrefsFactory;
import app.prefs.PrefsRegistry;
import app.rpc.RpcEnvelope;
import app.runtime.AppInfoSource;
import app.runtime.Foundation;
import app.tunnel.TunnelInfo;
import app.prinetia.PrinetiaHelper;

import com.google.android.gms.internal.measurement.zzkh;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import xf.d8_2;
import xf.g6_2;
import xf.h5_2;
import xf.h6_2;
import xf.i8_2;
import xf.j8_2;
import xf.l8_2;
import xf.m6_2;
import xf.n5_2;
import xf.n6_2;
import xf.q7_2;

public class WireFormatUtil {

   /** Parses a {@code bytes} field from {@code data} at {@code position}. */
   public static int readBytes(byte[] data, int position, h5_2 intResult)
            throws zzkh {
        position = readVarint32(data, position, intResult);
        int length = intResult.a;
        if (length < 0) {
            throw zzkh.b();
        }

        // The length is checked against the remaining bytes before anything is copied.
        if (length > data.length - position) {
            throw zzkh.d();
        }
        // Zero length takes n5_2.u and does not slice the buffer.
        if (length == 0) {
            intResult.c = n5_2.u;
            return position;
        } else {
            intResult.c = n5_2.B(data, position, length);
            return position + length;
        }
    }

    /** Parses a {@code string} field from {@code data} at {@code position}. */
    public static int readString(byte[] data, int position, h5_2 result)
            throws zzkh {
        position = readVarint32(data, position, result);
        int length = result.a;
        if (length < 0) {
            throw zzkh.b();
        } else if (length == 0) {
            result.c = "";
            return position;
        } else {
            String value = new String(data, position, length, n6_2.a);
            result.c = value;
            return position + length;
        }
    }

    /** Parses a {@code string} field from {@code data} at {@code position}, validating that it is
     * valid UTF-8. */
    public static int readStringUtf8(byte[] data, int position, h5_2 result)
            throws zzkh {
        position = readVarint32(data, position, result);
        int length = result.a;
        if (length < 0) {
            throw zzkh.b();
        } else if (length == 0) {
            result.c = "";
            return position;
        }
        j8_2 processor = l8_2.a;
        int bufferLength = data.length;
        // A negative position, negative length or overrun each sets the sign bit, so one OR of the
        // three checks all of them.
        if ((position | length | bufferLength - position - length) < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("buffer length=%d, index=%d, size=%d",
                    Integer.valueOf(bufferLength), Integer.valueOf(position), Integer.valueOf(length)));
        }
        int limit = position + length;
        // UTF-8 never yields more UTF-16 units than input bytes: four bytes give two chars. So the
        // array sized to length cannot overflow.
        char[] chars = new char[length];
        int charCount = 0;
        // Copy the leading run of single-byte characters directly.
        while (position < limit) {
            byte b = data[position];
            if (!i8_2.x(b)) {
                break;
            }
            position++;
            chars[charCount++] = (char) b;
        }
        outer:
        while (position < limit) {
            byte byte1 = data[position++];
            if (i8_2.x(byte1)) {
                chars[charCount++] = (char) byte1;
                while (position < limit) {
                    byte next = data[position];
                    if (!i8_2.x(next)) {
                        continue outer;
                    }
                    position++;
                    chars[charCount++] = (char) next;
                }
                continue;
            }
            if (byte1 < -32) {
                // Two-byte sequence.
                if (position >= limit) {
                    throw zzkh.a();
                }
                byte byte2 = data[position++];
                // Leads 0xC0 and 0xC1 can only encode overlong ASCII, so anything below -62 is
                // rejected.
                if (byte1 < -62 || i8_2.y(byte2)) {
                    throw zzkh.a();
                }
                chars[charCount++] = (char) ((byte1 & 0x1f) << 6 | byte2 & 0x3f);
                continue;
            }
            if (byte1 < -16) {
                // Three-byte sequence; rejects overlong forms and surrogates.
                if (position >= limit - 1) {
                    throw zzkh.a();
                }
                byte byte2 = data[position++];
                byte byte3 = data[position++];
                // Lead 0xE0 with byte2 below 0xA0 is an overlong form. Lead 0xED with byte2 at or
                // above 0xA0 would encode U+D800..U+DFFF, which UTF-8 does not allow.
                if (i8_2.y(byte2)
                        || (byte1 == -32 && byte2 < -96)
                        || (byte1 == -19 && byte2 >= -96)
                        || i8_2.y(byte3)) {
                    throw zzkh.a();
                }
                chars[charCount++] = (char) ((byte1 & 0xf) << 12 | (byte2 & 0x3f) << 6 | byte3 & 0x3f);
                continue;
            }
            // Four-byte sequence, written as a surrogate pair.
            if (position >= limit - 2) {
                throw zzkh.a();
            }
            byte byte2 = data[position++];
            byte byte3 = data[position++];
            byte byte4 = data[position++];
            // This one test rejects every four-byte form outside U+10000..U+10FFFF. For lead 0xF0,
            // byte2 must be 0x90..0xBF, so byte2 + 112 is 0..47 and the shift gives 0. For lead
            // 0xF4, (byte1 << 28) adds 0x40000000, so only byte2 0x80..0x8F gives 0. Leads 0xF5
            // and above always fail.
            if (i8_2.y(byte2) || byte2 + 112 + (byte1 << 28) >> 30 != 0 || i8_2.y(byte3) || i8_2.y(byte4)) {
                throw zzkh.a();
            }
            int codePoint = (byte1 & 7) << 18 | (byte2 & 0x3f) << 12 | (byte3 & 0x3f) << 6 | byte4 & 0x3f;
            // High surrogate: 55232 is 0xD800 minus 0x10000 >> 10. For example, U+1F600 gives 0x7D
            // + 0xD7C0 = 0xD83D and a low half of 0x200 + 0xDC00 = 0xDE00.
            chars[charCount] = (char) ((codePoint >>> 10) + 55232);
            chars[charCount + 1] = (char) ((codePoint & 0x3ff) + 56320);
            charCount += 2;
        }
        result.c = new String(chars, 0, charCount);
        // The loop consumes exactly length bytes, so the string ends at limit.
        return limit;
    }

    /** Parses one unknown field of any wire type into {@code unknownFields}. */
    public static int parseUnknownField(
            int tag,
            byte[] data,
            int position,
            int limit,
            d8_2 unknownFields,
            h5_2 result)
            throws zzkh {
        // Field number 0 is not a valid tag, whatever the wire type bits are.
        if (tag >>> 3 == 0) {
            throw new zzkh("Protocol message contained an invalid tag (zero).");
        }
        // Wire types: 0 varint, 1 fixed64, 2 length-delimited, 3 start group, 5 fixed32. A stray
        // end group (4), 6 and 7 fall to default.
        switch (tag & 7) {
            case 0:
                position = readVarint64(data, position, result);
                unknownFields.c(tag, result.b);
                return position;
            case 5:
                unknownFields.c(tag, readFixed32(data, position));
                return position + 4;
            case 1:
                unknownFields.c(tag, readFixed64(data, position));
                return position + 8;
            case 2:
                position = readVarint32(data, position, result);
                int length = result.a;
                if (length < 0) {
                    throw zzkh.b();
                }
                if (length > data.length - position) {
                    throw zzkh.d();
                }
                if (length == 0) {
                    unknownFields.c(tag, n5_2.u);
                } else {
                    unknownFields.c(tag, n5_2.B(data, position, length));
                }
                return position + length;
            case 3:
                {
                    d8_2 subBuilder = d8_2.b();
                    // The matching end-group tag keeps the field number and has wire type 4. For
                    // example, start tag 0x0B (field 1) pairs with 0x0C.
                    int endGroup = (tag & ~7) | 4;
                    int groupTag = 0;
                    while (position < limit) {
                        position = readVarint32(data, position, result);
                        groupTag = result.a;
                        if (groupTag == endGroup) {
                            break;
                        }

                        // Nested fields, including nested groups, are parsed recursively into the
                        // group's own container.
                        position = parseUnknownField(groupTag, data, position, limit, subBuilder, result);
                    }
                    // Running out of input before the end-group tag, or reading past limit, makes
                    // the group invalid.
                    if (position > limit || groupTag != endGroup) {
                        throw zzkh.c();
                    }
                    unknownFields.c(tag, subBuilder);
                    return position;
                }
            default:
                throw new zzkh("Protocol message contained an invalid tag (zero).");
        }
    }

    public static int parseRepeatedMessage(q7_2<?> schema, int finalTag, byte[] data,int position, int limit, m6_2<?> target, h5_2 result)
            throws zzkh {
        position = parseMessage(schema, data, position, limit, result);
        ((List) target).add(result.c);
        while (position < limit) {
            // The next tag is only consumed if it repeats this field. Otherwise position stays
            // before it, so the caller reads it again as a new field.
            int nextPos = readVarint32(data, position, result);
            if (finalTag != result.a) {
                break;
            }
            position = parseMessage(schema, data, nextPos, limit, result);
            ((List) target).add(result.c);
        }
        return position;
    }

    /**
     * Parses a length-prefixed message of the specified schema from {@code data}.
     *
     * @param schema The message schema.
     * @param data The buffer containing the message.
     * @param position The position in the buffer at which the message is found.
     * @param limit The limit in the buffer, beyond which data should not be read.
     * @param result A holder for the parsed message object and position.
     * @return The position in the buffer where the message was found to end.
     */
    public static int parseMessage(q7_2 schema, byte[] data, int position, int limit, h5_2 result)
            throws zzkh {
        // Lengths under 128 fit in one byte. A negative byte has the continuation bit set and
        // needs the slow path.
        int length = data[position++];
        if (length < 0) {
            position = readVarint32Slow(length, data, position, result);
            length = result.a;
        }
        // Comparing against limit - position avoids the int overflow that position + length could
        // cause.
        if (length < 0 || length > limit - position) {
            throw zzkh.d();
        }
        Object message = schema.a();
        int endPosition = position + length;
        schema.h(message, data, position, endPosition, result);
        schema.b(message);
        result.c = message;
        return endPosition;
    }

    /**
     * Parses a message into a new instance created from the schema's default instance, reading up to
     * {@code limit} and stopping at {@code initialTag}.
     */
    public static  int parseGeneratedMessage(q7_2 schema,
                                       byte[] data,
                                       int position,
                                       int limit,
                                       int initialTag,
                                       h5_2 result) {
        com.google.android.gms.internal.measurement.f_2 messageSchema = (com.google.android.gms.internal.measurement.f_2) schema;
        Object message = ((g6_2) messageSchema.e_4).r(4, null, null);
        position = messageSchema.A(message, data, position, limit, initialTag, result);
        messageSchema.b(message);
        result.c = message;
        return position;
    }

    /**
     * Parses an packed repeated field. The elements are 32-bit varints.
     *
     * @param data the buffer containing input data.
     * @param position the position in the buffer right after the length tag of the packed field.
     * @param target the list where the parsed elements are kept.
     * @param result a holder for the result.
     * @return the position in the buffer where the packed field ends.
     */
    public static int parsePackedVarints(byte[] data, int position, m6_2<?> target, h5_2 result)
            throws zzkh {
        h6_2 list = (h6_2) target;
        position = readVarint32(data, position, result);
        int endPosition = result.a + position;
        while (position < endPosition) {
            position = readVarint32(data, position, result);
            list.j(result.a);
        }
        // An element that runs past the declared end leaves position beyond endPosition and is
        // rejected.
        if (position != endPosition) {
            throw zzkh.d();
        }
        return position;
    }

    /**
     * Parses a repeated, non-packed field whose elements are 32-bit varints.
     *
     * @param finalTag the tag that precedes each further element
     * @param data the buffer containing input data.
     * @param position the position in the buffer right after the tag.
     * @param limit the limit in the buffer, beyond which data should not be read.
     * @param target the list where the parsed elements are kept.
     * @param result a holder for the result.
     * @return the position in the buffer where the repeated field ends.
     */
    public static int parseRepeatedVarint32(int finalTag, byte[] data, int position, int limit, m6_2<?> target, h5_2 result) {
        h6_2 list = (h6_2) target;
        position = readVarint32(data, position, result);
        list.j(result.a);
        while (position < limit) {
            // The element after a matching tag starts at nextTag. A different tag is left unread
            // for the caller.
            int nextTag = readVarint32(data, position, result);
            if (finalTag != result.a) {
                break;
            }
            position = readVarint32(data, nextTag, result);
            list.j(result.a);
        }
        return position;
    }

    public static int readVarint32(final byte[] buffer, int pos, h5_2 result) {
        int x;
        if ((x = buffer[pos++]) >= 0) {
            result.a = x;
            return pos;
        }
        return readVarint32Slow(x, buffer, pos, result);
    }

    /** Decodes the rest of a varint whose first byte had its continuation bit set. */
    public static int readVarint32Slow(int i, final byte[] buffer, int pos, h5_2 result) {
        int x = i & 0x7f;
        byte b = buffer[pos++];
        if (b >= 0) {
            // Each later byte adds seven more bits. For example, bytes 0xAC 0x02 give 0x2C | 2 <<
            // 7 = 300.
            result.a = x | b << 7;
            return pos;
        }
        x |= (b & 0x7f) << 7;
        b = buffer[pos++];
        if (b >= 0) {
            result.a = x | b << 14;
            return pos;
        }
        x |= (b & 0x7f) << 14;
        b = buffer[pos++];
        if (b >= 0) {
            result.a = x | b << 21;
            return pos;
        }
        x |= (b & 0x7f) << 21;
        b = buffer[pos++];
        if (b >= 0) {
            // Only the low four bits of the fifth byte fit into 32 bits, and the shift drops the
            // rest.
            result.a = x | b << 28;
            return pos;
        }
        x |= (b & 0x7f) << 28;
        // Skip the remaining bytes of an over-long varint.
        while (buffer[pos++] < 0) {
        }
        result.a = x;
        return pos;
    }

    /** Reads a 64-bit varint into {@code result.b}. */
    public static int readVarint64(final byte[] buffer, int pos, h5_2 result) {
        // A non-negative first byte is a complete one-byte value.
        long first = buffer[pos++];
        if (first >= 0L) {
            result.b = first;
            return pos;
        }
        byte b = buffer[pos++];
        long x = first & 0x7fL | (long) (b & 0x7f) << 7;
        int shift = 7;
        while (b < 0) {
            b = buffer[pos];
            shift += 7;
            x |= (long) (b & 0x7f) << shift;
            pos++;
        }
        result.b = x;
        return pos;
    }

    public static int readFixed32(final byte[] buffer, int pos) {
        // Little-endian: bytes 01 00 00 00 read as 1.
        return (buffer[pos++] & 0xFF)
                | ((buffer[pos++] & 0xFF) << 8)
                | ((buffer[pos++] & 0xFF) << 16)
                | ((buffer[pos  ] & 0xFF) << 24);
    }

    /**
     * Little-endian over eight bytes starting at pos. No bounds are checked beyond the array's
     * own.
     */
    public static long readFixed64(final byte[] buffer, int pos) {
        long result = 0;
        result = buffer[pos] & 0xffL;
        result |= (buffer[pos + 1] & 0xffL) << 8;
        result |= (buffer[pos + 2] & 0xffL) << 16;
        result |= (buffer[pos + 3] & 0xffL) << 24;
        result |= (buffer[pos + 4] & 0xffL) << 32;
        result |= (buffer[pos + 5] & 0xffL) << 40;
        result |= (buffer[pos + 6] & 0xffL) << 48;
        result |= (buffer[pos + 7] & 0xffL) << 56;
        return result;
    }

    public static byte[] compressGzip(final byte[] data) throws IOException {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;
        try {
            in = new ByteArrayInputStream(data);
            byteArrayOutputStream = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            byte[] buffer = new byte[4096];
            int n;
            // Input is copied in 4096-byte chunks until read() returns -1.
            while ((n = in.read(buffer)) != -1) {
                gzipOutputStream.write(buffer, 0, n);
            }
            gzipOutputStream.flush();
            // finish() writes the gzip trailer into the byte stream. Without it, toByteArray()
            // would return an incomplete archive.
            gzipOutputStream.finish();
            return byteArrayOutputStream.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
            if (gzipOutputStream != null) {
                try {
                    gzipOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static byte[] decompressGzip(final byte[] data) throws IOException {
        ByteArrayInputStream in = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream out = null;
        try {
            in = new ByteArrayInputStream(data);
            gzipInputStream = new GZIPInputStream(in);
            byte[] buffer = new byte[4096];
            int offset = -1;
            out = new ByteArrayOutputStream();
            // Reads until end of stream, so the whole decompressed payload is held in memory.
            while ((offset = gzipInputStream.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, offset);
            }
            out.flush();
            return out.toByteArray();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (Exception e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(
            boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into "null" instead of throwing.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(
            boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    public static final String cleanPath(String $this$cleanPath) {
        zl.i_2.f($this$cleanPath, "$this$cleanPath");
        return mo.i_2.C($this$cleanPath, "/", false, 2) ? mo.l_2.Y($this$cleanPath, "/") : $this$cleanPath;
    }

    public static String formatTemplate(
            String template,
            Object... args) {

        // Arguments are substituted in order. For example, ("a %s b", 1, 2) gives "a 1 b [2]".
        // With fewer arguments than placeholders, the remaining "%s" stays literal.
        template = String.valueOf(template); // null -> "null"

        // start substituting the arguments into the '%s' placeholders
        StringBuilder builder = new StringBuilder(
                template.length() + (16 * args.length));
        int templateStart = 0;
        int i = 0;
        while (i < args.length) {
            // The search restarts after the previous placeholder, so text substituted from an
            // argument is never rescanned for "%s".
            int placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }
            builder.append(template.substring(templateStart, placeholderStart));
            builder.append(args[i++]);
            templateStart = placeholderStart + 2;
        }
        builder.append(template.substring(templateStart));

        // if we run out of placeholders, append the extra args in square braces
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);
            while (i < args.length) {
                builder.append(", ");
                builder.append(args[i++]);
            }
            builder.append(']');
        }

        return builder.toString();
    }

    public static final SharedKeyValueStore getBLSharedPreferences(Context context, File file, boolean openMultiProcessMode) {
        zl.i_2.f(context, "$this$getBLSharedPreferences");
        zl.i_2.f(file, "file");
        PrefsRegistry registry = PrefsRegistry.instance;
        String absolutePath = file.getAbsolutePath();
        Context appContext = PrefsRegistry.appContext;
        // The receiver is registered and the context cached only while PrefsRegistry.appContext is
        // unset. Later calls reuse the stored application context.
        if (appContext != null) {
            context = appContext;
        } else {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                context = applicationContext;
            }
            ReceiverHolder receiverHolder = PrefsRegistry.receiver;
            Function3<Context, String, ArrayList<String>, Unit> onKeysChanged = PrefsRegistry.onKeysChanged;
            PrefsChangeBroadcaster broadcaster = (PrefsChangeBroadcaster) receiverHolder;
            Objects.requireNonNull(broadcaster);
            zl.i_2.f(onKeysChanged, "receiveCallBack");
            // The same string serves as the broadcast action and the required permission, so only
            // holders of that permission can deliver key-change broadcasts.
            broadcaster.permission = context.getPackageName() + ".permission.BLKV";
            context.registerReceiver(new PrefsChangeBroadcaster.KeysChangedReceiver(onKeysChanged),
                    new IntentFilter(broadcaster.permission), broadcaster.permission, null);
            PrefsRegistry.appContext = context;
        }
        zl.i_2.b(absolutePath, "name");
        PrefsFactory block = new PrefsFactory(registry, openMultiProcessMode, context, absolutePath, file);
        WeakReference packageReference;
        Map packageMap;
        HashMap $this$getOrPut$iv$iv = PrefsRegistry.cache;
        // The global cache lock is held only to find or create the per-package map. Creating the
        // preferences runs under the narrower per-package lock.
        synchronized ($this$getOrPut$iv$iv) {
            String key$iv$iv = context.getPackageName();
            zl.i_2.b(key$iv$iv, "context.packageName");
            Object value$iv$iv;
            if ((value$iv$iv = $this$getOrPut$iv$iv.get(key$iv$iv)) == null) {
                value$iv$iv = new HashMap();
                $this$getOrPut$iv$iv.put(key$iv$iv, value$iv$iv);
            }
            packageMap = (Map) value$iv$iv;
        }
        BatchedSharedPreferences preferences;
        synchronized (packageMap) {
            // Entries are weak, so a collected instance is rebuilt on the next call, and a live
            // one is shared per absolute path.
            if ((packageReference = (WeakReference) packageMap.get(absolutePath)) == null
                    || (preferences = (BatchedSharedPreferences) packageReference.get()) == null) {
                preferences = (BatchedSharedPreferences) block.invoke();
                packageMap.put(absolutePath, new WeakReference<>(preferences));
            }
        }

        return preferences;
    }

    public static KeyValueStore toKvs(File file, boolean openMultiProcessMode, int pageSize, int warmStart) {
        // Bit 0 of warmStart forces single-process mode, and bit 1 replaces pageSize with
        // MappedBuffer.PAGE_SIZE.
        if ((warmStart & 1) != 0) {
            openMultiProcessMode = false;
        }
        if ((warmStart & 2) != 0) {
            pageSize = MappedBuffer.PAGE_SIZE;
        }
        zl.i_2.f(file, "$this$toKvs");
        FileKeyValueStore store;
        // Looking up and inserting under one lock means concurrent callers for the same file share
        // one instance.
        synchronized (FileKeyValueStore.companion) {
            zl.i_2.f(file, "file");
            HashMap $this$getOrPut$iv$iv = FileKeyValueStore.instances;
            WeakReference reference = (WeakReference) $this$getOrPut$iv$iv.get(file);
            // A store still strongly held elsewhere is returned as is. openMultiProcessMode and
            // pageSize only take effect when a new store is created for this file.
            if (reference == null
                    || (store = (FileKeyValueStore) reference.get()) == null) {
                store = new FileKeyValueStore(file, openMultiProcessMode, pageSize);
                $this$getOrPut$iv$iv.put(file, new WeakReference<>(store));
            }
        }
        return store;
    }

    public static final SharedKeyValueStore getBLSharedPreferences(Context $this$getBLSharedPreferences, String name, boolean insureOpenMultiProcessMode) {
        zl.i_2.f($this$getBLSharedPreferences, "$this$getBLSharedPreferences");
        zl.i_2.f(name, "name");
        File $this$toKvs$iv = $this$getBLSharedPreferences.getDir("blkv", 0);
        StringBuilder sb = new StringBuilder();
        // Only a bare file name is accepted, so the file cannot escape the "blkv" directory.
        boolean bl = mo.l_2.R(name, File.separatorChar, 0, false, 6) < 0;
        if (!bl) {
            String string = FormatHelper.startBuilder("File ", name, " contains a path separator").toString();
            throw new IllegalArgumentException(string);
        }
        // The store file is name + ".blkv" in the app's private "blkv" directory. For example,
        // "user" becomes user.blkv there.
        return getBLSharedPreferences($this$getBLSharedPreferences, new File($this$toKvs$iv, FinishedStateInfo.appendAndBuild(sb, name, ".blkv")), insureOpenMultiProcessMode);
    }

    public static SharedKeyValueStore getBLSharedPreferencesWithDefaults(Context $this$getBLSharedPreferences, String name, boolean insureOpenMultiProcessMode, int pageSize, int warmStart) {
        // Bit 1 of warmStart forces multi-process mode off. pageSize is not passed on.
        if ((warmStart & 2) != 0) {
            insureOpenMultiProcessMode = false;
        }
        return getBLSharedPreferences($this$getBLSharedPreferences, name, insureOpenMultiProcessMode);
    }

    /**
     * Maps 0..5 to 1..6. Any other input, such as -1 or 6, gives 1.
     */
    public static int toEnumValue(int $this$toEnumValue) {
        int[] entries$iv = new int[]{1, 2, 3, 4, 5, 6};
        for (int element$iv : entries$iv) {
            if (element$iv - 1 == $this$toEnumValue) {
                return element$iv;
            }
        }
        return 1;
    }

    public final static Application getApplication() {
        Application app;
        Foundation foundation = Foundation.instance;
        // Every Foundation getter throws IllegalArgumentException until Foundation.instance is
        // set. The Foundation must be initialised before first use.
        if (foundation != null) {
            app = foundation.app;
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return app;
    }

    public final static AppInfoSource getFoundationConfig() {
        AppInfoSource appInfo;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            appInfo = foundation.appInfo;
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return appInfo;
    }

    public final static Foundation.ErrorReporter getFoundationExtra() {
        Foundation.ErrorReporter configuration;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            configuration = foundation.configuration;
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return configuration;
    }

    public final static SharedPreferences getFoundationPreferences() {
        SharedPreferences preferences;
        Foundation foundation = Foundation.instance;
        if (foundation != null) {
            preferences = foundation.preferences;
        } else {
            String errorMessage$iv = "Need Init Foundation";
            throw new IllegalArgumentException(errorMessage$iv.toString());
        }
        return preferences;
    }


    /**
     * Returns null for anything that is not an RpcEnvelope, and also when "rpc_tag" is absent or
     * not a TunnelInfo.
     */
    public static final TunnelInfo getRpcTag(Object $this$rpcTag) {
        RpcEnvelope rpcEnvelope = $this$rpcTag instanceof RpcEnvelope ? (RpcEnvelope) $this$rpcTag : null;
        if (rpcEnvelope != null) {
            Object object;
            object = rpcEnvelope.attributes.get("rpc_tag");
            return object instanceof TunnelInfo ? (TunnelInfo) object : null;
        }
        return null;
    }

    public static final SharedPreferences getSharedPreferences(String fileName) {
        SharedPreferences sharedPreferences;
        // A null or empty name selects PrinetiaHelper's preferences. Any other name opens that file
        // in private mode (0).
        if (TextUtils.isEmpty((CharSequence) fileName)) {
            Application application = AppContext.getApplication();
            zl.i_2.c(application);
            sharedPreferences = PrinetiaHelper.getPreferences(application);
        } else {
            Application application = AppContext.getApplication();
            zl.i_2.c(application);
            sharedPreferences = application.getSharedPreferences(fileName, 0);
            zl.i_2.d(sharedPreferences, "{\n        BiliContext.ap\u2026ntext.MODE_PRIVATE)\n    }");
        }
        return sharedPreferences;
    }

   public static int getProducerPriority(String producerName) {
      // A null name throws, and unknown producer names get the lowest priority, 1.
      Objects.requireNonNull(producerName);
      switch (producerName) {
         case "BitmapMemoryCacheGetProducer":
         case "BitmapMemoryCacheProducer":
            return 5;
         case "LocalResourceFetchProducer":
         case "LocalFileFetchProducer":
         case "LocalAssetFetchProducer":
         case "DataFetchProducer":
         case "LocalContentUriThumbnailFetchProducer":
         case "LocalContentUriFetchProducer":
            return 6;
         case "EncodedMemoryCacheProducer":
            return 4;
         case "NetworkFetchProducer":
            return 2;
         case "DiskCacheProducer":
            return 3;
         default:
            return 1;
      }
   }

   public static final void registerPluginIfAbsent(io.flutter.embedding.engine.FlutterEngine $this$registerPluginIfAbsent, Function0<PluginBinding> pluginBinding) {
      // The supplier is only invoked when no PluginBinding is registered yet, so no binding is
      // built for a repeat call.
      if (!$this$registerPluginIfAbsent.getPlugins().has(PluginBinding.class)) {
         $this$registerPluginIfAbsent.getPlugins().add(pluginBinding.invoke());
      }
   }

   public static int exifOrientationToDegrees(int orientation) {
      // EXIF orientations 6, 3 and 8 are the pure rotations. Mirrored values 2, 4, 5 and 7, and
      // all unknown values, give 0.
      switch (orientation) {
         case 6:
            return 90;
         case 3:
            return 180;
         case 8:
            return 270;
         default:
            return 0;
      }
   }


}
