/*
 * Finishes the image-picker Dart call from activity results. Gallery picks are turned into a JPEG
 * file off the main thread, camera shots are read from the handler's photo file, and the crop
 * screen's output URI gives the final path. Each outcome answers the handler's pending result with
 * a path, null or an error code. Requests that still need a crop go through startCrop instead of
 * answering here.
 */
package app.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import kotlin.jvm.internal.Intrinsics;
import app.log2.Logger2;
import rx.Emitter;
import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Completes the pending image-picker call from an activity result, only while a call is pending.
 * A non-OK result for one of the picker's requests completes the call with null; other requests
 * return false and leave the pending call untouched.
 */
public final class ImagePickerResultListener implements ActivityResultListener {
   public final ImagePickerCallHandler owner;

   public ImagePickerResultListener(ImagePickerCallHandler owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      ImagePickerCallHandler owner = this.owner;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      // Stays false only when nothing is pending or when a non-OK result has a foreign code;
      // foreign OK codes return false earlier.
      boolean handled = false;
      // This check runs before the OK branches, so a cancelled capture, pick or crop never reads
      // data or the photo file.
      if (owner.pendingResult != null && Activity.RESULT_OK != resultCode
            && (4387 == requestCode || 4388 == requestCode || 4389 == requestCode || 4390 == requestCode || 69 == requestCode)) {
         owner.pendingResult.success(null);
         return true;
      }
      if (owner.pendingResult != null && Activity.RESULT_OK == resultCode) {
         // 4388 and 4390 come back from the camera, 4387 and 4389 from the gallery
         if (4388 != requestCode && 4390 != requestCode) {
            Observable observable;
            ImageFileCallback onImage;
            MethodChannel.Result result;
            if (4387 != requestCode && 4389 != requestCode) {
               // 69 is the crop screen's result
               if (69 != requestCode) {
                  return false;
               }

               Intrinsics.checkNotNullExpressionValue(data, "data");
               // If the extra holds no URI, the call fails with -9; otherwise the reply is the
               // URI's path.
               Uri output = (Uri)data.getParcelableExtra("com.yalantis.ucrop.OutputUri");
               if (output == null) {
                  result = owner.pendingResult;
                  if (result != null) {
                     result.error("-9", "crop err", null);
                  }
               } else {
                  result = owner.pendingResult;
                  if (result != null) {
                     result.success(output.getPath());
                  }
               }

               return true;
            }

            Intrinsics.checkNotNullExpressionValue(data, "data");
            Uri picked = data.getData();
            // An OK result without a data URI fails with -5.
            if (picked == null) {
               Logger2.info("FlutterImagePickerCallHandler", "not got the image uri after pick");
               result = owner.pendingResult;
               if (result != null) {
                  result.error("-5", "not got the image uri after pick", null);
               }
            } else {
               // Decoding and JPEG writing run on the IO scheduler, and the callbacks run on the
               // main thread. There ImageFileCallback either crops (4389) or answers with the
               // path, and ErrorCallback reports -7. BUFFER mode holds emissions until the
               // subscriber takes them.
               observable = Observable.create(new UriToJpegEmitter(owner, picked), Emitter.BackpressureMode.BUFFER);
               Scheduler ioScheduler = Schedulers.io();
               observable = observable.subscribeOn(ioScheduler).observeOn(AndroidSchedulers.mainThread());
               onImage = new ImageFileCallback(requestCode, owner);
               observable.subscribe(onImage, new ErrorCallback(owner));
            }

            // The result is marked handled at once, although the file callback completes the call
            // later and asynchronously.
            handled = true;
         } else {
            if (4390 == requestCode) {
               // The camera wrote to the handler's photo file; if that file was never set, this
               // throws as an uninitialized property instead of answering the call.
               File photoFile = owner.imageFile;
               if (photoFile == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("currentPhotoFile");
                  throw null;
               }

               Uri photoUri = Uri.fromFile(photoFile);
               Intrinsics.checkNotNullExpressionValue(photoUri, "fromFile(currentPhotoFile)");
               owner.startCrop(photoUri);
            } else {
               File photoFile = owner.imageFile;
               if (photoFile == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("currentPhotoFile");
                  throw null;
               }

               // A missing file after an OK camera result fails with -3 instead of returning a
               // path to nothing.
               if (!photoFile.exists()) {
                  MethodChannel.Result result = owner.pendingResult;
                  if (result != null) {
                     result.error("-3", "image not found after photograph", null);
                  }
               } else {
                  MethodChannel.Result result = owner.pendingResult;
                  if (result != null) {
                     photoFile = owner.imageFile;
                     if (photoFile == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("currentPhotoFile");
                        throw null;
                     }

                     result.success(photoFile.getAbsolutePath());
                  }
               }
            }

            handled = true;
         }
      }

      return handled;
   }
}
