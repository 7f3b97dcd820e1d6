package app.util.io;

import androidx.annotation.RequiresApi;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.regex.Pattern;

public class FileUtils {


    static {
        Pattern.compile("[\\w%+,./=_-]+");
    }

    /**
     * Checks run in order: a missing file gives FileNotFoundException, a directory or unreadable
     * file gives IOException.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        if (file.exists()) {
            if (!file.isDirectory()) {
                if (file.canRead()) {
                    return new FileInputStream(file);
                }
                throw new IOException("File '" + file + "' cannot be read");
            }
            throw new IOException("File '" + file + "' exists but is a directory");
        }
        throw new FileNotFoundException("File '" + file + "' does not exist");
    }

    @RequiresApi(api = 9)
    public static String readFileToString(File file) throws IOException {
        Charset charset;
        FileInputStream inputStream;
        try {
            // Bytes are decoded with the platform default charset.
            charset = Charset.defaultCharset();
            inputStream = null;
        } catch (Exception e) {
            throw new UnsupportedEncodingException("Unsupported encoding null");
        }
        byte[] fileBytes;
        try {
            inputStream = openInputStream(file);
            long fileLength = file.length();
            // A file can report length 0 yet have content, so that case reads to end of stream in
            // 4096-byte chunks.
            if (fileLength > 0) {
                fileBytes = IOUtils.toByteArray(inputStream, fileLength);
            } else {
                int bufferSize = IOUtils.DEFAULT_BUFFER_SIZE;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                fileBytes = output.toByteArray();
            }
        } catch (Throwable th2) {
            int bufferSize = IOUtils.DEFAULT_BUFFER_SIZE;
            // On any failure the stream is closed and the original throwable rethrown; close
            // errors are swallowed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {}
            }
            throw th2;
        }
        try {
            // A close error after a successful read is ignored.
            inputStream.close();
        } catch (IOException ignored) {}
        return new String(fileBytes, charset);
    }
}
