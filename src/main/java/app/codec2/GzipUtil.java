/*
 * Encodes strings to bytes and gzip-compresses byte arrays, returning null instead of throwing
 * when input is null or writing fails.
 */
package app.codec2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static byte[] toUtf8Bytes(@NonNull String str) {
        try {
            // If UTF-8 is unavailable, Charset.forName throws and the string is encoded with the
            // platform default instead.
            return str.getBytes(Charset.forName("UTF-8"));
        } catch (UnsupportedCharsetException e) {
            return str.getBytes(Charset.defaultCharset());
        }
    }

    @Nullable
    public static byte[] gzip(@Nullable byte[] body) {
        if (body == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            OutputStream gzipOutputStream = new GZIPOutputStream(bos);
            gzipOutputStream.write(body);
            // close finishes compression and writes the gzip trailer into bos, so reading bos
            // before this would give truncated output.
            gzipOutputStream.close();
        } catch (IOException e) {
            return null;
        }
        return bos.toByteArray();
    }
}
