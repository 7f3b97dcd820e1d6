/*
 * Writes a stream into the shared image collection through MediaStore. insertImage creates a row
 * describing where the file goes, openOutputStream turns the returned content Uri into a writable
 * stream, and saveStream runs both, copying the input and deleting the row if anything fails. On
 * Android Q and later the location is a relative path handled by the content resolver. On older
 * releases the absolute file path is stored in the row and the file is opened directly.
 */
package app.util2;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import app.cache.FileCacheUtils;
import app.log2.Logger2;
import app.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaUtils {
    public static OutputStream openOutputStream(Context context, Uri uri) throws IOException {
        String filePath = null;
        // From Q on, the content resolver opens the stream itself, so the DATA lookup below is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getContentResolver().openOutputStream(uri);
        } else {
            try {
                // Before Q, the Uri's DATA column holds the absolute file path, read from the
                // first row of the query.
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    try {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        filePath = cursor.getString(column_index);
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                Logger2.error("MediaUtils", e);
                e.printStackTrace();
                // A failed lookup makes the method return null instead of throwing.
                filePath = null;
            }
        }
        if (filePath != null) {
            File file = new File(filePath);
            // Missing parent directories and the file itself are created so that FileOutputStream
            // can open it.
            if (!file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
            }
            return new FileOutputStream(file);
        } else {
            // Null here means no file path could be found for the Uri.
            return null;
        }
    }

    /**
     * Returns the new Uri only after the copy reports success; on any failure the inserted row is
     * deleted and null is returned. The input stream is closed here in every case.
     */
    public static Uri saveStream(Context context, InputStream inputStream, String directory, @Nullable String path, String fileName, String mimeType) {
        Uri url = null;
        try {
            url = insertImage(context, directory, path, fileName, mimeType);
            // A false result from copyStream falls through to the cleanup below, just like an
            // exception does.
            if (url != null && FileCacheUtils.copyStream(inputStream, openOutputStream(context, url))) {
                return url;
            }
        } catch (Exception e) {
            Logger2.error("MediaUtils", e);
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.error("MediaUtils", e);
                    e.printStackTrace();
                }
            }
        }

        // Reached on every failure path after a row was inserted, so no empty entry stays in the
        // media store.
        if (url != null) {
            context.getContentResolver().delete(url, null, null);
        }
        return null;
    }

    /**
     * Builds the media row with name, title, MIME type, location and timestamps, then inserts it
     * into external images. The insert can return null, which saveStream treats as failure.
     */
    public static Uri insertImage(Context context, String directory, @Nullable String path, String fileName, String mimeType) {
        Uri uri;
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = new ContentValues();
        // MediaStore date columns are in seconds, hence the division of the millisecond clock.
        Long tsLong = System.currentTimeMillis() / 1000;
        //设置文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        // 设置标题
        contentValues.put(MediaStore.Images.Media.TITLE, fileName);
        // 设置文件类型
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // RELATIVE_PATH is directory alone, or directory plus path when a subfolder is given,
            // e.g. "Pictures" and "app" give "Pictures/app".
            if (StorageUtils.isBlank(path)) {
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, directory);
            } else {
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, directory + File.separator + path);
            }
        } else {
            // Before Q, the row carries the absolute target file under the public directory named
            // by directory, which openOutputStream later reads back from DATA.
            File file;
            if (StorageUtils.isBlank(path)) {
                file = new File(Environment.getExternalStoragePublicDirectory(directory), fileName);
            } else {
                file = new File(new File(Environment.getExternalStoragePublicDirectory(directory), path), fileName);
            }
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        //保存修改时间
        contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, tsLong);
        //保存添加时间
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, tsLong);
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return uri;
    }


}
