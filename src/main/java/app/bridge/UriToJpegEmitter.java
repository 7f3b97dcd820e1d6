/*
 * Emits, for a picked content URI, a new JPEG file made from its image. It opens the URI through
 * the activity's content resolver, decodes a bitmap, and writes it into a file from the handler.
 * On success it emits the file and then completes. A missing activity or an undecodable image
 * emits an error instead. Exceptions thrown while opening or writing escape unchanged through
 * sneakyThrow.
 */
package app.bridge;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;

import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;
import app.log2.Logger2;
import rx.Emitter;
import rx.Observer;

public final class UriToJpegEmitter implements Action1 {
   public final ImagePickerCallHandler handler;
   public final Uri uri;

   public UriToJpegEmitter(ImagePickerCallHandler handler, Uri uri) {
      this.handler = handler;
      this.uri = uri;
   }

   @Override
   public final void call(Object value) {
      try {
         ImagePickerCallHandler handler = this.handler;
         Uri uri = this.uri;
         Observer observer = (Emitter)value;
         Intrinsics.checkNotNullParameter(handler, "this$0");
         Activity activity = handler.pluginBinding.getActivity();
         Bitmap bitmap = null;
         ContentResolver resolver;
         // Without an attached activity there is no resolver, so the bitmap stays null and the
         // error path runs.
         if (activity == null) {
            resolver = null;
         } else {
            resolver = activity.getContentResolver();
         }

         if (resolver != null) {
            try {
               // Flag 1 is the read-grant flag. URIs that cannot be persisted throw
               // SecurityException, which is ignored so the read below is still tried.
               resolver.takePersistableUriPermission(uri, 1);
            } catch (SecurityException ignored) {
            }

            FileDescriptor fileDescriptor = null;

            ParcelFileDescriptor parcelDescriptor = resolver.openFileDescriptor(uri, "r");

            if (parcelDescriptor != null) {
               fileDescriptor = parcelDescriptor.getFileDescriptor();
            }

            // Undecodable data gives a null bitmap, which leads to the error path.
            Bitmap decoded = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            if (parcelDescriptor != null) {
               parcelDescriptor.close();
            }

            bitmap = decoded;
         }

         if (bitmap == null) {
            Logger2.info("FlutterImagePickerCallHandler", "can not get the bitmap from uri");
            observer.onError(new Throwable("can not get the bitmap from uri"));
         } else {
            File file = handler.createImageFile();
            FileOutputStream stream = new FileOutputStream(file);
            // Quality 75 trades size for detail. The file is flushed and closed before onNext, so
            // the subscriber sees a complete file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, stream);
            stream.flush();
            stream.close();
            observer.onNext(file);
            observer.onCompleted();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }

   }

   // rethrows checked exceptions unchanged without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
