package app.cache;

import androidx.annotation.Nullable;

import app.util.RouterUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the cache cleaner and the media saver.
 */
public class FileCacheUtils {

    /** Deletes what the directory holds, and the directory itself when deleteSelf is set. */
    public static boolean clear(File dir, boolean deleteSelf) {
        return deleteSelf ? RouterUtils.deleteRecursive(dir) : RouterUtils.deleteDirContents(dir);
    }

    /** Copies the whole input to the output and closes the output; false when there is no output. */
    public static boolean copyStream(InputStream input, @Nullable OutputStream output) throws IOException {
        if (output == null) {
            return false;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.flush();
            return true;
        } finally {
            output.close();
        }
    }
}
