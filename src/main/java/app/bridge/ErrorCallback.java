/*
 * Error side of the image pipeline's subscription: it logs the failure and fails the pending
 * picker call with code -7 and the error's message.
 */
package app.bridge;

import io.flutter.plugin.common.MethodChannel;
import kotlin.jvm.internal.Intrinsics;
import rx.functions.Action1;
import app.log2.Logger2;

public final class ErrorCallback implements Action1 {
   public final ImagePickerCallHandler handler;

   public ErrorCallback(ImagePickerCallHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void call(Object value) {
      ImagePickerCallHandler handler = this.handler;
      Throwable error = (Throwable)value;
      Intrinsics.checkNotNullParameter(handler, "this$0");
      Logger2.info("FlutterImagePickerCallHandler", error.getMessage());
      // The pending result may be null when no call is waiting; then the error is only logged.
      MethodChannel.Result result = handler.pendingResult;
      if (result != null) {
         result.error("-7", error.getMessage(), null);
      }

   }
}
