/*
 * Success side of the image pipeline's subscription: it receives the saved JPEG file and,
 * depending on the request code it was built with, either sends the file to crop or answers the
 * pending picker call with its absolute path.
 */
package app.bridge;

import android.net.Uri;

import java.io.File;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;

public final class ImageFileCallback implements Action1 {
   public final int requestCode;
   public final ImagePickerCallHandler handler;

   public ImageFileCallback(int requestCode, ImagePickerCallHandler handler) {
      this.requestCode = requestCode;
      this.handler = handler;
   }

   @Override
   public final void call(Object value) {
      int requestCode = this.requestCode;
      ImagePickerCallHandler handler = this.handler;
      File file = (File)value;
      Intrinsics.checkNotNullParameter(handler, "this$0");
      Uri uri;
      MethodChannel.Result result;
      // 4389: picked image that still has to be cropped
      if (4389 == requestCode) {
         uri = Uri.fromFile(file);
         Intrinsics.checkNotNullExpressionValue(uri, "fromFile(it)");
         handler.startCrop(uri);
      } else {
         // Every other request code finishes here with no crop step, and nothing is sent if no
         // call is pending.
         result = handler.pendingResult;
         if (result != null) {
            result.success(file.getAbsolutePath());
         }
      }

   }
}
