/*
 * Static stream helpers. copy moves characters from a Reader to a Writer in 4096-char chunks until
 * the end of the stream. copyWithCharset wraps a byte stream in an InputStreamReader and hands it
 * to copy. closeQuietly closes a resource and swallows any IOException. Neither copy method closes
 * or flushes either stream, so the caller stays responsible for both.
 */
package app.cache;

import android.annotation.SuppressLint;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

/**
 * 基于缓冲区的硬编码的IO操作的工具类
 */
@SuppressLint("long2int")
public class IoUtils {

    public static final int DEFAULT_VALUE = 0;

    static {

        char separator = File.separatorChar;

        try {
            System.getProperty("line.separator");
        } catch (SecurityException ex) {
            System.err.println("Caught a SecurityException reading the system " +
                    "property 'line.separator'; the SystemUtils property value " +
                    "will default to null.");
        }
    }

    /**
     * 把字符从reader读到writer中，直到全部读完
     *
     * @param input  读入流
     * @param output 写出流
     * @return 被拷贝的字符数，超过int范围时返回-1
     * @throws IOException If an I/O error occurs
     */
    public static int copy(Reader input, Writer output) throws IOException {
        // Each read fills at most 4096 chars, and only the n chars actually read are written, so a
        // short last read writes no stale buffer contents.
        char[] buffer = new char[4096];
        // The count is a long so it cannot wrap while counting, even when the total passes
        // Integer.MAX_VALUE.
        long count = 0;
        int n = 0;

        // 将读取到buffer中的字符写到输出流output中
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);

            // 把读取到的字符数累加到count中
            count += n;
        }

        // All data has already been copied by this point; -1 only reports an oversized count and
        // does not mean failure, e.g. 2,147,483,648 chars returns -1.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }

        return (int) count;
    }

    /**
     * 根据编码，把流中的字节转换为字符并写出
     *
     * @param input      需要将字节转换成字符的输入流
     * @param encoding   已知的字符编码集
     * @param output     写入字符的目标
     * @throws IOException 如果发生IO错误
     */
    public static void copyWithCharset(InputStream input, Writer output, String encoding) throws IOException {

        if (encoding == null) {
            // A null encoding falls back to the platform default charset.
            copy(new InputStreamReader(input), output);
        } else {
            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, before anything is read.
            copy(new InputStreamReader(input, encoding), output);
        }
    }

    /**
     * 关闭流，null 或关闭时的 IOException 都被忽略
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is a no-op, so this can be called from a finally block on a stream that
        // was never opened.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
