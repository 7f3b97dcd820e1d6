package app.cache;

import androidx.annotation.Nullable;

import app.util.RouterUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the cache cleaner, the media saver and the downloads.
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

    /** Deletes the file, or the directory with everything in it; true when nothing is left. */
    public static boolean delete(File file) {
        return RouterUtils.deleteRecursive(file);
    }

    /** The bytes of the file, or of every file under the directory. */
    public static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /** Opens the file for writing, making its directory first. */
    public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file, append);
    }
}
