/*
 * Groups transport helpers that flatten OkHttp headers, tag Android log messages with a
 * "TransportRuntime." prefix, look up and test strings, and encode strings as SHA-1 hex or
 * length-prefixed gzip Base64. Every method is static and independent, apart from the log helpers
 * sharing prefixTag and the string tests sharing isBlank.
 */
package app.util;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.zip.GZIPOutputStream;

import okhttp3.Headers;

public class TransportUtils {

    /**
     * Names are gathered in a case-insensitive TreeSet, so spellings that differ only by case
     * merge under the first one seen, and keys come out sorted. OkHttp's values lookup ignores
     * case, so for example "Set-Cookie: a" and "set-cookie: b" give one entry "Set-Cookie" → "a,
     * b".
     */
    public static final Map<String, String> toHeaderMap(Headers headers) {
        Map<String, String> map = new LinkedHashMap<>();
        TreeSet<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            names.add(headers.name(i));
        }
        for (String key : Collections.unmodifiableSet(names)) {
            List<String> values = headers.values(key);
            map.put(key, String.join(", ", values));
        }
        return map;
    }

    public static void logDebug(String logTag, String msg, Object obj) {
        Log.d(prefixTag(logTag), String.format(msg, obj));
    }

    public static void logDebugArgs(String logTag, String msg, Object... args) {
        Log.d(prefixTag(logTag), String.format(msg, args));
    }

    public static void logError(String logTag, String msg, Throwable e2) {
        Log.e(prefixTag(logTag), msg, e2);
    }

    public static String prefixTag(String tag) {
        return "TransportRuntime." + tag;
    }

    public static void logInfo(String logTag, String msg) {
        Log.i(prefixTag(logTag), msg);
    }

    /**
     * Treats keys and values as parallel arrays and returns the value at the first matching key,
     * where a null key matches a null value. Entries past the shorter array are ignored, so keys
     * {"a","b"} with values {"1"} give null for "b".
     */
    public static String lookupValue(String value, String[] keys, String[] values) {
        int count = Math.min(keys.length, values.length);
        for(int i = 0; i < count; ++i) {
            String key = keys[i];
            if ((value == null && key == null) || (value != null && value.equals(key))) {
                return values[i];
            }
        }
        return null;
    }

    /** Tries to return the value of the given key from the given map. If it does not exist, return defaultValue. */
    public static String valueOrDefault(Map<String, String> args, String reason, String defaultIfNull) {
        // A null map also yields the default, as does a key mapped to null.
        if (args == null) {
            return defaultIfNull;
        }
        String value = args.get(reason);
        return value == null ? defaultIfNull : value;
    }

    public static boolean isBlank(String s) {
        if (s == null || s.length() == 0) {
            return true;
        }

        for (int i = 0; i < s.length(); i++) {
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
            // Each digest byte becomes two lowercase hex digits, giving 40 characters. Blank input
            // and any exception return null.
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
            // The prefix is str.length(), the count of UTF-16 chars, which differs from the UTF-8
            // byte count for non-ASCII text.
            byte[] lenInfo = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(str.length()).array();

            ByteArrayOutputStream stream = new ByteArrayOutputStream(str.length());
            GZIPOutputStream gstream = new GZIPOutputStream(stream);

            byte[] bytes = str.getBytes("UTF-8");
            gstream.write(bytes);
            // Closing the gzip stream writes its trailer, so it must happen before the buffer is
            // read.
            gstream.close();
            stream.close();

            byte[] compressed = new byte[4 + stream.toByteArray().length];

            System.arraycopy(lenInfo, 0, compressed, 0, 4);
            System.arraycopy(stream.toByteArray(), 0, compressed, 4, stream.toByteArray().length);
            // URL_SAFE without NO_WRAP uses '-' and '_' and still breaks lines. Any failure,
            // including a null str, returns "".
            return Base64.encodeToString(compressed, Base64.URL_SAFE);
        } catch(Exception e) {
            return "";
        }
    }

    public static int scaleByFourThirds(int dimen) {
        // The cast truncates toward zero, so 300 gives 400 and 2 gives 2.
        return (int) (dimen * 1.3333334f);
    }
}
