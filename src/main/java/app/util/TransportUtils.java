package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cp.o_2;
import cp.x_2;

import dg.f4_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;

import abtest.ZipResponseBody;

import holder.ValueHolder;

import pl.n_2;

import ro.f0_2;
import ro.h0_2;
import ro.s_2;

import ue.r_2;

import xf.a5_2;
import xf.b5_2;
import xf.c5_2;

public class TransportUtils {

    public static ValueHolder valueHolder;

    public static final Map<String, String> toHeaderMap(s_2 headers) {
        Map<String, String> map = new LinkedHashMap<>();
        // Names are deduplicated case-insensitively and kept in sorted order. The spelling seen
        // first is the one kept.
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        int size = headers.h();
        for (int i = 0; i < size; i++) {
            names.add(headers.e(i));
        }
        for (String key : Collections.unmodifiableSet(names)) {
            List<String> values = headers.j(key);
            map.put(key, n_2.a0(values, ", ", null, null, 0, null, null, 62));
        }
        return map;
    }

    public static void logDebug(String logTag, String msg, Object obj) {
        // msg is a format string, so a literal % must be written as %%.
        Log.d(prefixTag(logTag), String.format(msg, obj));
    }

    public static void logDebugArgs(String logTag, String msg, Object... args) {
        Log.d(prefixTag(logTag), String.format(msg, args));
    }

    public static void logError(String logTag, String msg, Throwable e2) {
        Log.e(prefixTag(logTag), msg, e2);
    }

    public static String prefixTag(String tag) {
        return StringUtil.concat("TransportRuntime.", tag);
    }

    public static void logInfo(String logTag, String msg) {
        Log.i(prefixTag(logTag), msg);
    }

    public static boolean isLargeEnough(int width, int height, gb.d_2 size) {
        if (size == null) {
            // With no size, both scaled dimensions must reach 2048. A width of 1536 scales to
            // exactly 2048 and passes.
            if (TransportUtils.scaleByFourThirds(width) < 2048.0 || TransportUtils.scaleByFourThirds(height) < 2048) {
                return false;
            }
            return true;
        }
        if (TransportUtils.scaleByFourThirds(width) < size.a
                || TransportUtils.scaleByFourThirds(height) < size.b) {
            return false;
        }
        return true;
    }

    public static boolean isImageLargeEnough(lb.e_2 orientedBitmapExif, gb.d_2 size) {
        boolean isLandscape = false;
        if (orientedBitmapExif == null) {
            return false;
        }
        orientedBitmapExif.m0();
        // When w is 90 or 270, z is checked against the first bound and y against the second;
        // otherwise the other way round.
        if (orientedBitmapExif.w == 90 || orientedBitmapExif.w == 270) {
            isLandscape = true;
        }
        if (isLandscape) {
            orientedBitmapExif.m0();
            int width = orientedBitmapExif.z;
            orientedBitmapExif.m0();
            if (TransportUtils.isLargeEnough(width, orientedBitmapExif.y, size)) {
                return true;
            }
            return false;
        }
        orientedBitmapExif.m0();
        int width = orientedBitmapExif.y;
        orientedBitmapExif.m0();
        if (TransportUtils.isLargeEnough(width, orientedBitmapExif.z, size)) {
            return true;
        }
        return false;
    }

    public static long readTimestamp(r_2 packet, int syncByteOffset, int pesStartCode) {
        packet.D(syncByteOffset);
        if (packet.a() < 5) {
            // Long.MIN_VALUE + 1 is returned whenever no value can be read.
            return -9223372036854775807L;
        }
        int pesPacketHeader = packet.f();
        if ((pesPacketHeader & 8388608) != 0) {
            return -9223372036854775807L;
        }
        // The mask 0x1FFF00 shifted right by 8 keeps the 13 bits above the low byte. They must
        // equal pesStartCode.
        int pesStartCodeBits = (pesPacketHeader & 2096896) >> 8;
        boolean isStartCodePresent = (pesPacketHeader & 32) != 0;
        int pesTrackingStartCode = pesStartCode;
        byte[] pseudoHeader;
        if (pesStartCodeBits != pesTrackingStartCode) {
            return -9223372036854775807L;
        } else if (!isStartCodePresent) {
            return -9223372036854775807L;
        } else if (packet.s() < 7 || packet.a() < 7 || !((packet.s() & 16) == 16)) {
            return -9223372036854775807L;
        } else {
            pseudoHeader = new byte[6];
            System.arraycopy(packet.a, packet.b, pseudoHeader, 0, 6);
            packet.b += 6;
            // Builds a 33-bit value from 8 + 8 + 8 + 8 bits plus the top bit of byte 4, and
            // pseudoHeader[5] is not used. Bytes 00 00 00 01 80 give (1 << 1) | 1 = 3.
            return (((pseudoHeader[0] & 0xffL) << 25) | ((pseudoHeader[1] & 0xffL) << 17) | ((pseudoHeader[2] & 0xffL) << 9)
            | ((pseudoHeader[3] & 0xffL) << 1) | ((pseudoHeader[4] & 0xffL) >> 7));
        }
    }

    public static final cp.g_2 readZipFile(File str) throws IOException {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(str));
        // Only the first entry is read. An archive with no entries throws.
        if (zipInputStream.getNextEntry() != null) {
            x_2 source = o_2.g(zipInputStream);
            return new cp.s_2(source);
        }
        throw new IOException("No entry");
    }

    public static final h0_2 wrapSource(f0_2 response) {
        h0_2 body = response.z;
        if (body != null) {
            return new ZipResponseBody(body);
        }

        throw new NullPointerException();
    }

    public static <T> a5_2<T> makeSerializable(a5_2<T> supplier) {
        // Suppliers that are already wrapped come back unchanged, so wrappers are not stacked.
        if ((supplier instanceof c5_2) || (supplier instanceof b5_2)) {
            return supplier;
        } else {
            if (supplier instanceof Serializable) {
                return new b5_2<>(supplier);
            } else {
                return new c5_2<>(supplier);
            }
        }
    }

    public static String lookupValue(String value, String[] keys, String[] values) {
        // Entries beyond the shorter array are ignored. A null value matches a null key, and the
        // first match wins.
        int count = Math.min(keys.length, values.length);
        for(int i = 0; i < count; ++i) {
            String key = keys[i];
            if ((value == null && key == null) || (value != null && value.equals(key))) {
                return values[i];
            }
        }
        return null;
    }

    public static String getGoogleAppId(Context context, String appId, String overrideAppId) {

        // Get resources from context
        appId = f4_2.b("google_app_id", Objects.requireNonNull(context, "null reference").getResources(), (!TextUtils.isEmpty(overrideAppId)) ? overrideAppId : f4_2.a(context));
        return appId;
    }

    /** Tries to return the value of the given key from the given map. If it does not exist, return defaultValue. */
    public static String valueOrDefault(Map<String, String> args, String reason, String defaultIfNull) {
        if (args == null) {
            return defaultIfNull;
        }
        String value = args.get(reason);
        // A key mapped to null also yields the default.
        return value == null ? defaultIfNull : value;
    }

    public static boolean isBlank(String s) {
        if (s == null || s.length() == 0) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
            // Character.isWhitespace does not count no-break spaces such as U+00A0, so those make
            // a string non-blank.
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }

        return str1.equals(str2);
    }

    public static boolean isNotBlank(String s) {
        return !TransportUtils.isBlank(s);
    }

    public static String sha1Hex(String str) {
        try {
            if (isBlank(str)) {
                return null;
            }
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            sha.update(str.getBytes("UTF-8"));
            byte[] digest = sha.digest();
            StringBuilder hash = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                hash.append(String.format("%02x", digest[i]));
            }
            return hash.toString();
        } catch (Exception e) {
            return null;
        }
    }

    // Length prefix (4 bytes, little endian) followed by the gzip data, Base64 encoded
    public static String gzipBase64(final String str) {
        try {
            // The prefix is the UTF-16 char count, not the byte count: "é" is prefixed 1 but
            // encodes to 2 bytes.
            byte[] lenInfo = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();

            ByteArrayOutputStream stream = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gstream = new GZIPOutputStream(stream);

            byte[] bytes = str.getBytes("UTF-8");
            gstream.write(bytes);
            // Closing the gzip stream writes its trailer, so the bytes are taken only after this.
            gstream.close();
            stream.close();

            byte[] compressed = new byte[4 + stream.toByteArray().length];

            System.arraycopy(lenInfo, 0, compressed, 0, 4);
            System.arraycopy(stream.toByteArray(), 0, compressed, 4, stream.toByteArray().length);
            // Only URL_SAFE is set, so the output keeps '=' padding and line breaks.
            return Base64.encodeToString(compressed, Base64.URL_SAFE);
        } catch(Exception e) {
            // Any failure, including a null str, returns an empty string.
            return "";
        }
    }

    public static int scaleByFourThirds(int dimen) {
        // 1.3333334f is about 4/3, and the result is truncated: 3 gives 4 and 1536 gives 2048.
        return (int) (dimen * 1.3333334f);
    }
}
