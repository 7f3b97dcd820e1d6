/*
 * Holds static helpers for string shortening, index clamping and bounds checks, UTF-8 size
 * counting, editor hint lookup, HTTP connection setup, and exact-length stream reads and skips.
 * The methods share no state, and none of them calls another except abbreviate, which calls
 * itself.
 */
package app.util;

import android.content.Context;
import android.os.Binder;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.WithHint;



import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;





public class MiscUtils {

    /**
     * Returns null for null input, rejects widths under 4, and returns strings that already fit
     * unchanged. For a longer string the offset stays 0, so the first branch gives the first
     * abWidth - 3 characters plus "...". For example, "abcdefghij" with width 7 becomes "abcd...".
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
            String ellipsis = "...";
            if (str.length() - length < abWidth - 3) {
                length = str.length() - (abWidth - 3);
            }
            if (length <= 4) {
                return str.substring(0, abWidth - 3) + ellipsis;
            } else if (abWidth < 7) {
                throw new IllegalArgumentException("Minimum abbreviation width with offset is 7");
            } else {
                if ((abWidth + length) - 3 < str.length()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(ellipsis);
                    stringBuilder.append(abbreviate(str.substring(length), abWidth - 3));
                    return stringBuilder.toString();
                }
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(ellipsis);
                stringBuilder2.append(str.substring(str.length() - (abWidth - 3)));
                return stringBuilder2.toString();
            }
        }
    }

    /**
     * Gives how many of count items fit between from and max, never below 0. For example, from 5,
     * count 10, max 8 gives min(3, 10) = 3, and from 9 with max 8 gives 0.
     */
    public static int clamp(int from, int count, int max) {
        return Math.min(Math.max(0, max - from), count);
    }

    /**
     * Passes each rule to WireFormatUtil.checkArgument: the lengths and offset are non-negative,
     * len + dstwritelen stays within cap, and dstoffset + dstwritelen stays within dstsize.
     */
    public static void checkBounds(int len, int dstsize, int dstoffset, int dstwritelen, int cap) {
        WireFormatUtil.checkArgument(dstwritelen >= 0);
        WireFormatUtil.checkArgument(len >= 0);
        WireFormatUtil.checkArgument(dstoffset >= 0);
        WireFormatUtil.checkArgument(len + dstwritelen <= cap);
        WireFormatUtil.checkArgument(dstoffset + dstwritelen <= dstsize);
    }

    /**
     * Counts the bytes UTF-8 would need without encoding: 1 byte below U+0080, 2 below U+0800, 3
     * for other non-surrogates, and 4 for a valid high/low surrogate pair. For example, "é" counts
     * 2 and an emoji pair counts 4. A null string throws NullPointerException.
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
                // Past the end, 0 stands in for the next char, so a trailing high surrogate counts
                // as unpaired.
                char nextChar = nextIdx < length ? str.charAt(nextIdx) : 0;
                if (charAt > '\udbff' || nextChar < '\udc00' || nextChar > '\udfff') {
                    // Unpaired surrogate
                    calculatedTotalSize++;
                } else {
                    calculatedTotalSize += 4;
                    // Skips the low surrogate, which the 4 bytes already cover.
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
     * Only the host's ancestors are checked, not the host itself, and the nearest WithHint
     * ancestor supplies the hint. A hint that is already set or a null connection leaves
     * editorInfo untouched. The same connection is returned, so the call can wrap an
     * onCreateInputConnection result.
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

    /**
     * The connection is only created, not yet connected, with 6000 ms connect and read timeouts. A
     * URL whose connection is not an HttpURLConnection fails the cast.
     */
    public static HttpURLConnection openHttpConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(6000);
        connection.setReadTimeout(6000);
        return connection;
    }

    /**
     * Loops because a single read may return fewer bytes than asked. It returns len unless the
     * stream ends first, then the smaller count, and len 0 reads nothing and returns 0.
     */
    public static int readFully(InputStream inputStream, byte[] target, int off, int len) throws IOException {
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

    /** Keeps skipping until the requested number of bytes is skipped or the stream ends; returns the number skipped. */
    public static long skipFully(InputStream is, long bytesToSkip) throws IOException {
        WireFormatUtil.checkArgument(bytesToSkip >= 0);
        long remainingBytes = bytesToSkip;
        while (remainingBytes > 0) {
            long skipped = is.skip(remainingBytes);
            // A skip of 0 or less is checked with a one-byte read to tell end of stream from a
            // stall, and that read byte counts as skipped.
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
}
