package app.util;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;

import com.facebook.FacebookException;

import ic.f_2;
import ic.p_2;
import ic.t_2;
import ic.w_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.report.DeviceReporter;
import app.report.Reporter;
import app.rpc.ReportServiceClient;
import app.route.RouteRequest;
import app.route.RouteResponse;

import ub.a0_2;
import ub.y_2;

import xf.h4_2;

public class MiscUtils {

    /**
     * Null passes through and widths under 4 are rejected. A string that fits in abWidth is
     * returned as is. Otherwise length stays 0, so the first abWidth - 3 characters are kept and
     * "..." is added: "Hello World" at width 8 becomes "Hello...", 8 characters.
     */
    public static String abbreviate(String str, int abWidth) {
        if (str == null) {
            return null;
        } else if (abWidth < 4) {
            throw new IllegalArgumentException("Minimum abbreviation width is 4");
        } else if (str.length() <= abWidth) {
            return str;
        } else {
            int length = 0;
            if (str.length() < 0) {
                length = str.length();
            }
            String str2 = "...";
            if (str.length() - length < abWidth - 3) {
                length = str.length() - (abWidth - 3);
            }
            if (length <= 4) {
                return str.substring(0, abWidth - 3) + str2;
            } else if (abWidth < 7) {
                throw new IllegalArgumentException("Minimum abbreviation width with offset is 7");
            } else {
                if ((abWidth + length) - 3 < str.length()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(str2);
                    stringBuilder.append(abbreviate(str.substring(length), abWidth - 3));
                    str2 = stringBuilder.toString();
                    return str2;
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(str2);
                stringBuilder2.append(str.substring(str.length() - (abWidth - 3)));
                return stringBuilder2.toString();
            }
        }
    }

    /**
     * Returns count limited to the room left between from and max, never below 0. From 8, count 5,
     * max 10 gives 2; from 12 gives 0.
     */
    public static int clamp(int from, int count, int max) {
        return Math.min(Math.max(0, max - from), count);
    }

    /**
     * A null context returns null and creates nothing.
     */
    public static Reporter getLoggerInstance(Context ctx, String str) {
        if (ctx == null) {
            return null;
        }
        if (DeviceReporter.reporter == null) {
            ReportServiceClient client;
            synchronized (ReportServiceClient.class) {
                if (ReportServiceClient.instance == null) {
                    ReportServiceClient.instance = new ReportServiceClient(ctx, str);
                }
                // An existing client is reused, so str only matters when the client is first
                // created.
                client = ReportServiceClient.instance;
            }
            // backend is assigned before reporter, so the reporter can use it once it exists.
            DeviceReporter.backend = client;
            DeviceReporter.reporter = new DeviceReporter();
        }
        return DeviceReporter.reporter;
    }

    /**
     * All counts must be non-negative. The write must fit within cap starting at len, and within
     * dstsize starting at dstoffset.
     */
    public static void checkBounds(int len, int dstsize, int dstoffset, int dstwritelen, int cap) {
        WireFormatUtil.checkArgument(dstwritelen >= 0);
        WireFormatUtil.checkArgument(len >= 0);
        WireFormatUtil.checkArgument(dstoffset >= 0);
        WireFormatUtil.checkArgument(len + dstwritelen <= cap);
        WireFormatUtil.checkArgument(dstoffset + dstwritelen <= dstsize);
    }

    /**
     * Returns null for w_2 and for any content type not handled below.
     */
    public static Bundle createShareBundle(UUID shareUUID, ic.d_2 content, boolean shouldFailOnDataError) {
        a0_2.f(content, "shareContent");
        a0_2.f(shareUUID, "callId");

        if (content instanceof f_2) {
            f_2 linkContent = (f_2) content;
            Bundle bundle = createBaseBundle(linkContent, shouldFailOnDataError);
            y_2.J(bundle, "com.facebook.platform.extra.TITLE", linkContent.A);
            y_2.J(bundle, "com.facebook.platform.extra.DESCRIPTION", linkContent.z);
            y_2.K(bundle, "com.facebook.platform.extra.IMAGE", linkContent.B);
            return bundle;
        } else if (content instanceof t_2) {
            t_2 photoContent = (t_2) content;

            List<String> imagePaths = hc.m_2.d(photoContent, shareUUID);

            Bundle bundle = createBaseBundle(photoContent, shouldFailOnDataError);
            bundle.putStringArrayList("com.facebook.platform.extra.PHOTOS", new ArrayList<>(imagePaths));
            return bundle;
        } else if (content instanceof w_2) {
            return null;
        } else if (content instanceof p_2) {
            p_2 openGraphContent = (p_2) content;
            try {
                JSONObject og_json = hc.m_2.o(shareUUID, (p_2) content);
                Bundle bundle = createBaseBundle(openGraphContent, shouldFailOnDataError);
                y_2.J(bundle, "com.facebook.platform.extra.PREVIEW_PROPERTY_NAME", openGraphContent.A);
                y_2.J(bundle, "com.facebook.platform.extra.ACTION_TYPE", openGraphContent.z.c());
                y_2.J(bundle, "com.facebook.platform.extra.ACTION", og_json.toString());
                return bundle;
            } catch (JSONException e) {
                // A JSON failure is raised as an unchecked FacebookException that carries the
                // original message.
                throw new FacebookException("Unable to create a JSON Object from the provided ShareOpenGraphContent: " + e.getMessage());
            }
        }
        return null;
    }

    public static Bundle createBaseBundle(ic.d_2 content, boolean shouldFailOnDataError) {
        Bundle bundle = new Bundle();
        y_2.K(bundle, "com.facebook.platform.extra.LINK", content.t);
        y_2.J(bundle, "com.facebook.platform.extra.PLACE", content.v);
        y_2.J(bundle, "com.facebook.platform.extra.REF", content.x);
        // Always set, even when false.
        bundle.putBoolean("com.facebook.platform.extra.DATA_FAILURES_FATAL", shouldFailOnDataError);
        List<String> peopleIds = content.u;
        if (!y_2.D(peopleIds)) {
            // putStringArrayList needs an ArrayList, so the list is copied.
            bundle.putStringArrayList("com.facebook.platform.extra.FRIENDS", new ArrayList<>(peopleIds));
        }
        return bundle;
    }

    /**
     * Returns the hashed key as a single-element list.
     */
    public static List<String> hashAsList(o9.c_2 key) {
        try {
            if (key instanceof o9.d_2) {
                throw null;
            } else {
                ArrayList<String> keys = new ArrayList<>(1);
                keys.add(sha1Base64(key));
                return keys;
            }
        } catch (final UnsupportedEncodingException e) {
            // Encoding failures from sha1Base64 are raised as unchecked exceptions.
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts UTF-8 bytes without encoding. "aé€" plus one emoji gives 1 + 2 + 3 + 4 = 10.
     */
    public static final int utf8Size(String str) {
        int length = str.length();
        int calculatedTotalSize = 0;
        int i = 0;
        while (i < length) {
            char charAt = str.charAt(i);
            if (charAt < '\u0080') {
                calculatedTotalSize++;
            } else if (charAt < '\u0800') {
                calculatedTotalSize += 2;
            } else if (charAt < '\ud800' || charAt > '\udfff') {
                calculatedTotalSize += 3;
            } else {
                int nextIdx = i + 1;
                // At the end of the string nextChar is 0, so a trailing high surrogate is counted
                // as unpaired.
                char nextChar = nextIdx < length ? str.charAt(nextIdx) : 0;
                if (charAt > '\udbff' || nextChar < '\udc00' || nextChar > '\udfff') {
                    // Unpaired surrogate
                    calculatedTotalSize++;
                } else {
                    calculatedTotalSize += 4;
                    // A valid pair takes 4 bytes for both chars, so the low surrogate is skipped
                    // here.
                    i++;
                }
            }
            i++;
        }
        return calculatedTotalSize;
    }

    public static boolean isEmpty(CharSequence str) {
        return str==null || str.length()==0;
    }

    /**
     * A hint is filled in only when there is a connection and no hint yet, and then editorInfo
     * must not be null. Only ancestors of host are searched, host itself is not, and the nearest
     * WithHint wins.
     */
    public static InputConnection applyEditorHint(InputConnection inputConnection, EditorInfo editorInfo, View host) {
        if (inputConnection != null && editorInfo.hintText == null) {
            View hostView = host;
            while (hostView.getParent() instanceof View) {
                hostView = (View) hostView.getParent();
                if (hostView instanceof WithHint) {
                    editorInfo.hintText = ((WithHint) hostView).getHint();
                    break;
                }
            }
        }
        return inputConnection;
    }

    public static HttpURLConnection openHttpConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // 6000 ms = 6 s for both connect and read. The connection is returned unconnected.
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        return connection;
    }

    public static int readFullyFrom(fd.j_2 source, byte[] target, int targetOffset, int length) {
        int totalBytesRead = 0;
        while (totalBytesRead < length) {
            int bytesRead = source.i(target, targetOffset + totalBytesRead, length - totalBytesRead);
            // -1 ends the loop early, so the result is below length only at the end of the source.
            if (bytesRead != -1) {
                totalBytesRead += bytesRead;
            } else {
                break;
            }
        }
        return totalBytesRead;
    }

    public static int readFully(InputStream inputStream, byte[] target, int off, int len) throws IOException {
        // A negative len throws. A len of 0 returns 0 without reading.
        if (len >= 0) {
            int result = 0;
            while (result < len) {
                int read = inputStream.read(target, off + result, len - result);
                if (read == -1) {
                    break;
                }
                result += read;
            }
            return result;
        }
        throw new IndexOutOfBoundsException("len is negative");
    }

    public static String sha1Base64(o9.c_2 key) throws UnsupportedEncodingException {
        byte[] bytes = key.a().getBytes("UTF-8");
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(bytes, 0, bytes.length);
            // Flags 11 are URL_SAFE | NO_WRAP | NO_PADDING (8 + 2 + 1). The 20-byte digest becomes
            // 27 characters on one line.
            return Base64.encodeToString(md.digest(), 11);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /** Keeps skipping until the requested number of bytes is skipped or the stream ends; returns the number skipped. */
    public static long skipFully(InputStream is, long bytesToSkip) throws IOException {
        WireFormatUtil.checkArgument(bytesToSkip >= 0);
        long remainingBytes = bytesToSkip;
        while (remainingBytes > 0) {
            long skipped = is.skip(remainingBytes);
            // skip may return 0 before the end of the stream. One read() both checks for the end
            // and uses up a byte, which then counts as skipped.
            if (skipped <= 0) {
                if (is.read() == -1) {
                    // EOF
                    break;
                } else {
                    // did not skip but no EOF, just try again
                    skipped = 1;
                }
            }
            remainingBytes -= skipped;
        }
        return bytesToSkip - remainingBytes;
    }

    /**
     * The supplier first runs under the caller's identity. Only a SecurityException makes it retry
     * under this process's identity. The finally restores the caller's identity even if the retry
     * throws, and a second SecurityException propagates.
     */
    public static <V> V runWithClearedIdentity(h4_2<V> supplier) {
        try {
            return supplier.b();
        } catch (SecurityException unused) {
            long identity = Binder.clearCallingIdentity();
            try {
                return supplier.b();
            } finally {
                Binder.restoreCallingIdentity(identity);
            }
        }
    }

    /**
     * Null, empty or whitespace-only input returns null, and so does any exception.
     */
    public static String sha1Hex(final String str) {
        try {
            if(TransportUtils.isBlank(str)) {
                return null;
            }

            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] bytes = str.getBytes("UTF-8");
            sha.update(bytes);
            byte[] digest = sha.digest();

            StringBuilder hash = new StringBuilder();

            for (int i=0; i<digest.length; i++) {
                // %02x on a byte gives two unsigned digits, e.g. -1 becomes "ff". The result is
                // always 40 lowercase hex characters.
                hash.append(String.format("%02x", digest[i]));
            }

            return hash.toString();
        } catch(Exception e) {

        }

        return null;
    }
}
