/*
 * Saves a local file into the shared Pictures collection under an album folder. The MIME type
 * comes from the caller's type, then from the file's extension, and finally from a generic image
 * type. The input File is returned whether or not the save succeeded, and failures are only
 * logged.
 */
package app.bridge;

import android.app.Application;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.concurrent.Callable;

import app.context.AppContext;
import app.util.StorageUtils;
import app.util2.MediaUtils;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;

public final class MediaSaveTask implements Callable {
   public final String fileType;
   public final String path;
   public final String title;

   public MediaSaveTask(String path, String title, String fileType) {
      this.path = path;
      this.title = title;
      this.fileType = fileType;
   }

   @Override
   public final Object call() {
      String path = this.path;
      String title = this.title;
      String fileType = this.fileType;
      Intrinsics.checkNotNullParameter(fileType, "$fileType");
      File file = new File(path);
      Application application = AppContext.getApplication();
      // fileType is looked up as an extension, so "png" maps to image/png; an unknown type yields
      // null and starts the fallback.
      String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
      String directory = Environment.DIRECTORY_PICTURES;
      String extension = null;
      if (mimeType == null) {
         // fall back to the file's own extension, then to a generic image type
         if (file.exists() && !file.isDirectory()) {
            String name = file.getName();
            // Names such as "a." or "" have no usable extension. For "Photo.JPG" the dot at index
            // 5 gives "jpg" after lower-casing with a fixed locale.
            if (!name.equals("") && !name.endsWith(".")) {
               int dotIndex = name.lastIndexOf(".");
               if (dotIndex != -1) {
                  extension = name.substring(dotIndex + 1).toLowerCase(Locale.US);
               }
            }
         }

         if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (StorageUtils.isBlank(mimeType)) {
               mimeType = "image/*";
            }
         } else {
            mimeType = "image/*";
         }
      }

      // Any exception from opening or saving is swallowed after logging, so callers cannot tell
      // success from failure by the return value.
      try {
         MediaUtils.saveStream(application, new FileInputStream(file), directory, "mediaalbum", title, mimeType);
      } catch (Exception e) {
         Logger2.error("MediaUtils", e);
         e.printStackTrace();
         Intrinsics.checkNotNullParameter(e, "throwable");
      }

      return file;
   }
}
