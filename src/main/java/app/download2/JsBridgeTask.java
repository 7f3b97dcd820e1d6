/*
 * Runs one of six actions on demand, picked by the kind value that the chosen constructor sets,
 * using up to three captured values. The actions are: reporting a download task to a Flutter
 * MethodChannel result, turning a map of SKU entries into a result map, telling JavaScript whether
 * a URL can be opened, showing an alert or confirm dialog, copying text to the clipboard and
 * reporting whether it stuck, and attaching a floating tip view to a window. The instance does its
 * work on whatever thread runs it; PostingCallback builds the download case and posts it to a
 * handler.
 */
package app.download2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.ui.permission.FloatTipView;

import app.webbridge.AbilityHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import json.JsArgs;

import app.bridge.PayCallHandler;

import app.log2.Logger2;

import io.flutter.plugin.common.MethodChannel;

import bolts.Task;

import kotlin.jvm.internal.Intrinsics;

import app.webview.bridge.BaseBridgeHandler;
import app.webview.bridge.DialogButtonListener;
import app.webview.bridge.DialogCallbackListener;

public final class JsBridgeTask implements Runnable {
   // Selects which action run() performs with the three captured values.
   public final int kind;
   /**
    * The three slots are typed Object, and the real type of each depends on kind; run() casts them
    * back per case, so a constructor and a case that disagree would throw ClassCastException.
    */
   public final Object first;
   public final Object second;
   public final Object third;

   public JsBridgeTask(DownloadTaskInfo requestWrap, Task task, MethodChannel.Result result) {
      this.kind = 0;
      this.first = (Object)requestWrap;
      this.second = (Object)task;
      this.third = (Object)result;
   }

   /**
    * The argument order is not the slot order here: the pay handler goes into second and the
    * result into third, which matches the casts in case 1.
    */
   public JsBridgeTask(Map skuMap, MethodChannel.Result result, PayCallHandler payHandler) {
      this.kind = 1;
      this.first = (Object)skuMap;
      this.third = (Object)result;
      this.second = (Object)payHandler;
   }

   /**
    * Kinds 2 and 4 both take a String callback id but differ by the handler type; kind 3 is told
    * apart from kind 4 only by its third parameter being a Context.
    */
   public JsBridgeTask(AbilityHandler abilityHandler, JsArgs args, String callbackId) {
      this.kind = 2;
      this.first = (Object)abilityHandler;
      this.second = (Object)args;
      this.third = (Object)callbackId;
   }

   public JsBridgeTask(BaseBridgeHandler handler, JsArgs args, Context context) {
      this.kind = 3;
      this.first = (Object)handler;
      this.second = (Object)args;
      this.third = (Object)context;
   }

   public JsBridgeTask(BaseBridgeHandler handler, JsArgs args, String callbackId) {
      this.kind = 4;
      this.first = (Object)handler;
      this.second = (Object)args;
      this.third = (Object)callbackId;
   }

   /**
    * Kind 5 holds the activity whose state gates the add, the window manager to add through, and
    * the view to add.
    */
   public JsBridgeTask(Activity activity, WindowManager windowManager, FloatTipView tipView) {
      this.kind = 5;
      this.first = (Object)activity;
      this.second = (Object)windowManager;
      this.third = (Object)tipView;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      // Cases 2 and 4 share this status: 0 for success and -1 for failure, sent back to JavaScript
      // under the "code" key.
      int code = 0;
      switch(kind) {
      case 0:
         DownloadTaskInfo requestWrap = (DownloadTaskInfo)this.first;
         Task task = (Task)this.second;
         MethodChannel.Result result = (MethodChannel.Result)this.third;
         Intrinsics.checkNotNullParameter(requestWrap, "$requestWrap");
         Intrinsics.checkNotNullParameter(result, "$result");
         // status 3: the download has finished
         if (requestWrap.state == 3) {
            // The task result must be a non-null Map; url and savePath are written into that same
            // map, which is then passed to success, so Flutter receives the task's own entries
            // plus these two.
            Object urlResult = task.getResult();
            Intrinsics.checkNotNullExpressionValue(urlResult, "it.result");
            ((Map)urlResult).put("url", requestWrap.url);
            Object pathResult = task.getResult();
            Intrinsics.checkNotNullExpressionValue(pathResult, "it.result");
            ((Map)pathResult).put("savePath", requestWrap.filePath);
            result.success(task.getResult());
         } else if (requestWrap.isCanceled()) {
            result.error(requestWrap.errorCode, Intrinsics.stringPlus("download task cancel: ", requestWrap.errorMessage), null);
         } else {
            result.error(requestWrap.errorCode, Intrinsics.stringPlus("download task error: ", requestWrap.errorMessage), null);
         }

         return;
      case 1:
         Map skuMap = (Map)this.first;
         MethodChannel.Result completer = (MethodChannel.Result)this.third;
         PayCallHandler payHandler = (PayCallHandler)this.second;
         Intrinsics.checkNotNullParameter(completer, "$result");
         Intrinsics.checkNotNullParameter(payHandler, "this$0");

         // Each entry keeps its original key and gets a value from payHandler.skuDetailsToMap; an
         // empty skuMap yields success with an empty map.
         try {
            HashMap skuDetails = new HashMap();
            Intrinsics.checkNotNullExpressionValue(skuMap, "it");
            Iterator iterator = skuMap.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               skuDetails.put(entry.getKey(), payHandler.skuDetailsToMap(entry));
            }

            completer.success(skuDetails);
            return;
         } catch (Exception e) {
            return;
         }
      case 2:
         AbilityHandler abilityHandler = (AbilityHandler)this.first;
         JsArgs openArgs = (JsArgs)this.second;
         String openCallbackId = (String)this.third;
         // Without a delegate the URL is not checked and no reply is sent.
         AbilityHandler.AbilityCallback abilityCallback = abilityHandler.delegate;
         if (abilityCallback == null) {
            return;
         }

         try {
            String url = openArgs.getString("url");
            // For example, a URL the delegate refuses gives code -1, and the reply becomes
            // {"code": -1, "message": "invalid url: " plus the url}.
            if (abilityCallback.canOpenUri(Uri.parse(url))) {
               code = 0;
            } else {
               code = -1;
            }

            // The check always runs, but a reply goes out only when a callback id is present.
            if (!TextUtils.isEmpty(openCallbackId)) {
               JsArgs response = new JsArgs();
               response.data.put("code", code);
               if (code != 0) {
                  StringBuilder messageBuilder = new StringBuilder();
                  messageBuilder.append("invalid url: ");
                  messageBuilder.append(url);
                  url = messageBuilder.toString();
                  response.data.put("message", url);
               }

               abilityHandler.callbackToJS(openCallbackId, response);
            }
         } catch (Exception e) {
            Logger2.i("InternationalBiliJsBridgeCallHandlerAbility", "Invalid args: #openScheme(" + openArgs + ")");
            e.printStackTrace();
            return;
         }

         return;
      case 3:
         BaseBridgeHandler alertHandler = (BaseBridgeHandler)this.first;
         JsArgs alertArgs = (JsArgs)this.second;
         Context context = (Context)this.third;
         Objects.requireNonNull(alertHandler);

         try {
            String type = alertArgs.getString("type");
            // A "confirm" type gets up to three buttons, each added only when its label is
            // non-empty, all sharing one listener built from the handler and the args; a missing
            // or other type falls through to a single-button alert.
            if (!TextUtils.isEmpty(type) && type.equals("confirm")) {
               String title = alertArgs.getString("title");
               String message = alertArgs.getString("message");
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setTitle(title);
               builder.setMessage(message);
               String confirmButton = alertArgs.getString("confirmButton");
               String cancelButton = alertArgs.getString("cancelButton");
               String neutralButton = alertArgs.getString("neutralButton");
               DialogButtonListener buttonListener = new DialogButtonListener(alertHandler, alertArgs);
               if (!TextUtils.isEmpty(confirmButton)) {
                  builder.setPositiveButton(confirmButton, buttonListener);
               }

               if (!TextUtils.isEmpty(cancelButton)) {
                  builder.setNegativeButton(cancelButton, buttonListener);
               }

               if (!TextUtils.isEmpty(neutralButton)) {
                  builder.setNeutralButton(neutralButton, buttonListener);
               }

               builder.create().show();
            } else {
               String title = alertArgs.getString("title");
               String message = alertArgs.getString("message");
               String confirmButton = alertArgs.getString("confirmButton");
               AlertDialog.Builder builder = new AlertDialog.Builder(context);
               builder.setTitle(title);
               builder.setMessage(message);
               String callbackId = alertArgs.getString("onConfirmCallbackId");
               DialogCallbackListener confirmListener;
               // With no onConfirmCallbackId the positive button has a null listener, so pressing
               // it only dismisses the dialog without calling back to JavaScript.
               if (TextUtils.isEmpty(callbackId)) {
                  confirmListener = null;
               } else {
                  confirmListener = new DialogCallbackListener(alertHandler, callbackId);
               }

               builder.setPositiveButton(confirmButton, confirmListener);
               builder.create().show();
               return;
            }
         } catch (Exception e) {
            Logger2.d("InternationalBiliJsBridgeCallHandlerAbility", "Invalid args: #alert(" + alertArgs + ")");
            e.printStackTrace();
            return;
         }

         return;
      case 4:
         BaseBridgeHandler clipHandler = (BaseBridgeHandler)this.first;
         JsArgs clipArgs = (JsArgs)this.second;
         String clipCallbackId = (String)this.third;
         // Both a delegate and a context are required; without either, the method returns before
         // touching the clipboard or replying.
         if (clipHandler.delegate == null) {
            return;
         }

         Context clipContext = clipHandler.getContext();
         if (clipContext == null) {
            return;
         }

         try {
            String content = clipArgs.getString("content");
            ClipboardManager clipboard = (ClipboardManager)clipContext.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
               return;
            }

            clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
            JsArgs response = new JsArgs();
            // Success is judged by reading the clip back: code 0 needs at least one item,
            // non-empty content and a first item whose text equals content. For example, content
            // "" still sets the clip but yields -1.
            if (clipboard.getPrimaryClip().getItemCount() > 0
               && !TextUtils.isEmpty(content)
               && content.contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText())) {
               code = 0;
            } else {
               code = -1;
            }

            response.data.put("code", code);
            // The response is built in any case, but it is sent only when a callback id exists.
            if (TextUtils.isEmpty(clipCallbackId)) {
               return;
            }

            clipHandler.callbackToJS(clipCallbackId, response);
            return;
         } catch (Exception e) {
            Logger2.d("InternationalBiliJsBridgeCallHandlerAbility", "Invalid args: #copyToClipboard(" + clipArgs + ")");
            e.printStackTrace();
            return;
         }
      case 5:
         Activity activity = (Activity)this.first;
         WindowManager windowManager = (WindowManager)this.second;
         FloatTipView tipView = (FloatTipView)this.third;
         Intrinsics.checkNotNullParameter(windowManager, "$wm");
         Intrinsics.checkNotNullParameter(tipView, "$view");
         // The view is attached only while the activity is neither finishing nor destroyed;
         // otherwise the task does nothing.
         if (activity.isFinishing()) {
            return;
         }

         if (activity.isDestroyed()) {
            return;
         }

         try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            // An attached-dialog window that takes no focus and is not touch-modal, so touches
            // outside it pass to the windows behind; it spans the full width, wraps its height and
            // sits at the top-start corner with dialog animations.
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.START;
            params.format = PixelFormat.RGBA_8888;
            params.windowAnimations = android.R.style.Animation_Dialog;
            windowManager.addView(tipView, params);
            return;
         } catch (Exception e) {
            // An exception from addView is caught and only its message is logged, so the caller
            // never sees the failure.
            Logger2.d("PermissionRequestUtils", Intrinsics.stringPlus("PermissionRequestUtils addView error:: ", e.getMessage()));
            return;
         }
      }
   }
}
