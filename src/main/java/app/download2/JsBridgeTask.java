package app.download2;

import ad.Track;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AlertController;

import be.LoadInfo;

import cd.FormatChangeInfo;

import com.google.common.collect.s_2;

import app.ui.permission.FloatTipView;

import app.network.coroutine.AsyncCall;
import app.network.coroutine.CallTarget;
import app.network.coroutine.Response;

import gj.Payload;
import gj.PayloadCodec;

import app.webbridge.AbilityHandler;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.AbstractCollection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import a2.JsArgs;

import lf.PayloadHandler;

import ue.Build2;

import ve.AudioSink;

import app.bridge.PayCallHandler;

import app.log2.Logger2;

import xk.ResultCallback;

import y1.Task;

import zc.Format;
import zc.Timeline;
import zc.TrackHolder;

import zl.Intrinsics;

import app.webview.bridge.BaseBridgeHandler;
import app.webview.bridge.DialogButtonListener;
import app.webview.bridge.DialogCallbackListener;

/**
 * Runnable that carries three untyped values and picks its action from kind, so one class serves
 * many posted callbacks.
 */
public final class JsBridgeTask implements Runnable {
   // Selects which action run() performs with the three captured values.
   public final int kind;
   /**
    * The meaning and type of first, second and third depend on kind. run casts them back, so each
    * constructor must pair its kind with the types that case expects.
    */
   public final Object first;
   public final Object second;
   public final Object third;

   public JsBridgeTask(Map skuMap, ResultCallback.Completer result, PayCallHandler payHandler) {
      this.kind = 1;
      this.first = (Object)skuMap;
      this.third = (Object)result;
      this.second = (Object)payHandler;
   }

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

   public JsBridgeTask(Activity activity, WindowManager windowManager, FloatTipView tipView) {
      this.kind = 5;
      this.first = (Object)activity;
      this.second = (Object)windowManager;
      this.third = (Object)tipView;
   }

   public JsBridgeTask(TrackHolder holder, s_2.a_2 queueBuilder, com.google.android.exoplayer2.source.i_2.a_2 readingId) {
      this.kind = 6;
      this.first = (Object)holder;
      this.second = (Object)queueBuilder;
      this.third = (Object)readingId;
   }

   public JsBridgeTask(com.google.android.exoplayer2.audio.a_2.a_3 dispatcher, Format format, FormatChangeInfo change) {
      this.kind = 7;
      this.first = (Object)dispatcher;
      this.second = (Object)format;
      this.third = (Object)change;
   }

   public JsBridgeTask(com.google.android.exoplayer2.drm.c_2.a_2 dispatcher, com.google.android.exoplayer2.drm.c_2 listener, Exception error) {
      this.kind = 8;
      this.first = (Object)dispatcher;
      this.second = (Object)listener;
      this.third = (Object)error;
   }

   public JsBridgeTask(com.google.android.exoplayer2.source.j_2.a_2 dispatcher, com.google.android.exoplayer2.source.j_2 listener, LoadInfo loadInfo) {
      this.kind = 9;
      this.first = (Object)dispatcher;
      this.second = (Object)listener;
      this.third = (Object)loadInfo;
   }

   public JsBridgeTask(AudioSink.EventDispatcher dispatcher, Format format, FormatChangeInfo change) {
      this.kind = 10;
      this.first = (Object)dispatcher;
      this.second = (Object)format;
      this.third = (Object)change;
   }

   public JsBridgeTask(PayloadHandler handler, String key, Payload payload) {
      this.kind = 11;
      this.first = (Object)handler;
      this.second = (Object)key;
      this.third = (Object)payload;
   }

   public JsBridgeTask(AsyncCall asyncCall, CallTarget target, Throwable error) {
      this.kind = 12;
      this.first = (Object)asyncCall;
      this.second = (Object)target;
      this.third = (Object)error;
   }

   public JsBridgeTask(AsyncCall asyncCall, CallTarget target, Response response) {
      this.kind = 13;
      this.first = (Object)asyncCall;
      this.second = (Object)target;
      this.third = (Object)response;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      int code = 0;
      switch(kind) {
      // Kind 13, and any kind without its own case, lands here. A response that arrives after the
      // call was canceled becomes a failure with IOException("Canceled"), so the target gets
      // onFailure or onResponse, never both.
      default:
         if (((AsyncCall)this.first).call.delegate.isCanceled()) {
            ((CallTarget)this.second).onFailure(((AsyncCall)this.first).call, new IOException("Canceled"));
            return;
         }

         ((CallTarget)this.second).onResponse(((AsyncCall)this.first).call, (Response)this.third);
         return;
      case 1:
         Map skuMap = (Map)this.first;
         ResultCallback.Completer completer = (ResultCallback.Completer)this.third;
         PayCallHandler payHandler = (PayCallHandler)this.second;
         Intrinsics.checkNotNullParameter(completer, "$result");
         Intrinsics.checkNotNullParameter(payHandler, "this$0");

         try {
            // An empty skuMap still succeeds, with an empty map.
            HashMap skuDetails = new HashMap();
            Intrinsics.checkNotNullExpressionValue(skuMap, "it");
            Iterator iterator = skuMap.entrySet().iterator();

            while(iterator.hasNext()) {
               Entry entry = (Entry)iterator.next();
               // Each entry keeps its key, and the whole entry goes to skuDetailsToMap.
               skuDetails.put(entry.getKey(), payHandler.skuDetailsToMap(entry));
            }

            completer.onSuccess(skuDetails);
            return;
         } catch (Exception e) {
            return;
         }
      case 2:
         AbilityHandler abilityHandler = (AbilityHandler)this.first;
         JsArgs openArgs = (JsArgs)this.second;
         String openCallbackId = (String)this.third;
         AbilityHandler.AbilityCallback abilityCallback = abilityHandler.callback;
         // With no registered callback, nothing is checked and JS gets no reply.
         if (abilityCallback == null) {
            return;
         }

         try {
            String url = openArgs.getString("url");
            // Code 0 means the callback accepted the parsed URI, and -1 means it did not.
            if (abilityCallback.canOpenUri(Uri.parse(url))) {
               code = 0;
            } else {
               code = -1;
            }

            // The reply is sent only when JS supplied a callback id. A message is added only on
            // failure, for example "invalid url: " followed by the URL.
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
            // A failure while reading the args or checking the URI is logged, and no reply is
            // sent.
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
            // isEmpty is checked first, so a null type falls to the plain alert branch instead of
            // calling equals on null.
            if (!TextUtils.isEmpty(type) && type.equals("confirm")) {
               String title = alertArgs.getString("title");
               String message = alertArgs.getString("message");
               androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context);
               builder.a.d = title;
               builder.a.f = message;
               String confirmButton = alertArgs.getString("confirmButton");
               String cancelButton = alertArgs.getString("cancelButton");
               String neutralButton = alertArgs.getString("neutralButton");
               DialogButtonListener buttonListener = new DialogButtonListener(alertHandler, alertArgs);
               // Each of the three buttons is added only when its label is non-empty. All of them
               // share one listener built from the handler and the args.
               if (!TextUtils.isEmpty(confirmButton)) {
                  builder.b(confirmButton, buttonListener);
               }

               if (!TextUtils.isEmpty(cancelButton)) {
                  AlertController.b_2 cancelParams = builder.a;
                  cancelParams.i = cancelButton;
                  cancelParams.j = buttonListener;
               }

               if (!TextUtils.isEmpty(neutralButton)) {
                  AlertController.b_2 neutralParams = builder.a;
                  neutralParams.k = neutralButton;
                  neutralParams.l = buttonListener;
               }

               builder.a().show();
            } else {
               String title = alertArgs.getString("title");
               String message = alertArgs.getString("message");
               String confirmButton = alertArgs.getString("confirmButton");
               androidx.appcompat.app.b_2.a_2 builder = new androidx.appcompat.app.b_2.a_2(context);
               AlertController.b_2 params = builder.a;
               params.d = title;
               params.f = message;
               String callbackId = alertArgs.getString("onConfirmCallbackId");
               DialogCallbackListener confirmListener;
               // The confirm button gets a listener only when JS gave onConfirmCallbackId.
               // Otherwise it is added with a null listener.
               if (TextUtils.isEmpty(callbackId)) {
                  confirmListener = null;
               } else {
                  confirmListener = new DialogCallbackListener(alertHandler, callbackId);
               }

               // The confirm button is added here even when its label is empty.
               builder.b(confirmButton, confirmListener);
               builder.a().show();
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
         // With no host or no context there is no clipboard write and no reply.
         if (clipHandler.host == null) {
            return;
         }

         Context clipContext = clipHandler.getContext();
         if (clipContext == null) {
            return;
         }

         try {
            String content = clipArgs.getString("content");
            ClipboardManager clipboard = (ClipboardManager)clipContext.getSystemService("clipboard");
            if (clipboard == null) {
               return;
            }

            clipboard.setPrimaryClip(ClipData.newPlainText("content", content));
            JsArgs response = new JsArgs();
            // Success is judged by reading the clip back. Code 0 requires non-empty content equal
            // to the first item's text, so an empty string is written but reported as -1.
            if (clipboard.getPrimaryClip().getItemCount() > 0
               && !TextUtils.isEmpty(content)
               && content.contentEquals(clipboard.getPrimaryClip().getItemAt(0).getText())) {
               code = 0;
            } else {
               code = -1;
            }

            response.data.put("code", code);
            // The clip is already set at this point, so a missing callback id still copies the
            // text.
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
         // A finishing or destroyed activity gets no tip view.
         if (activity.isFinishing()) {
            return;
         }

         if (activity.isDestroyed()) {
            return;
         }

         try {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.type = 1003;
            params.flags = 40;
            params.width = -1;
            params.height = -2;
            params.gravity = 8388659;
            params.format = 1;
            params.windowAnimations = 16973826;
            // addView errors are only logged, and the view stays detached.
            windowManager.addView(tipView, params);
            return;
         } catch (Exception e) {
            Logger2.d("PermissionRequestUtils", Intrinsics.stringPlus("PermissionRequestUtils addView error:: ", e.getMessage()));
            return;
         }
      case 6:
         TrackHolder holder = (TrackHolder)this.first;
         s_2.a_2 queueBuilder = (s_2.a_2)this.second;
         com.google.android.exoplayer2.source.i_2.a_2 readingId = (com.google.android.exoplayer2.source.i_2.a_2)this.third;
         Track track = holder.track;
         AbstractCollection queue = queueBuilder.c();
         Track.Builder trackBuilder = track.builder;
         Timeline timeline = track.timeline;
         Objects.requireNonNull(timeline);
         Objects.requireNonNull(trackBuilder);
         // The queue from queueBuilder replaces the builder's queue, even when it is empty.
         trackBuilder.queue = s_2.C(queue);
         // first and reading change only for a non-empty queue. An empty queue leaves their
         // previous values.
         if (!queue.isEmpty()) {
            trackBuilder.first = (com.google.android.exoplayer2.source.i_2.a_2)((com.google.common.collect.n0_2)queue).get(0);
            Objects.requireNonNull(readingId);
            trackBuilder.reading = readingId;
         }

         // playing is resolved from the new queue and first only when it is still unset, and
         // before updateTimeline runs.
         if (trackBuilder.playing == null) {
            trackBuilder.playing = Track.Builder.resolvePlaying(timeline, trackBuilder.queue, trackBuilder.first, trackBuilder.period);
         }

         trackBuilder.updateTimeline(timeline.getCurrent());
         return;
      case 7:
         com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher = (com.google.android.exoplayer2.audio.a_2.a_3)this.first;
         Format audioFormat = (Format)this.second;
         FormatChangeInfo audioChange = (FormatChangeInfo)this.third;
         com.google.android.exoplayer2.audio.a_2 audioListener = audioDispatcher.b;
         int audioSdk = Build2.SDK_INT;
         // The format goes to f before U is called with the same format and change info.
         audioListener.f(audioFormat);
         audioDispatcher.b.U(audioFormat, audioChange);
         return;
      case 8:
         com.google.android.exoplayer2.drm.c_2.a_2 drmDispatcher = (com.google.android.exoplayer2.drm.c_2.a_2)this.first;
         com.google.android.exoplayer2.drm.c_2 drmListener = (com.google.android.exoplayer2.drm.c_2)this.second;
         Exception drmError = (Exception)this.third;
         // Passes the dispatcher's stored a and b along with the error.
         drmListener.p(drmDispatcher.a, drmDispatcher.b, drmError);
         return;
      case 9:
         com.google.android.exoplayer2.source.j_2.a_2 loadDispatcher = (com.google.android.exoplayer2.source.j_2.a_2)this.first;
         com.google.android.exoplayer2.source.j_2 loadListener = (com.google.android.exoplayer2.source.j_2)this.second;
         LoadInfo loadInfo = (LoadInfo)this.third;
         // Passes the dispatcher's stored a and b along with the load info.
         loadListener.G(loadDispatcher.a, loadDispatcher.b, loadInfo);
         return;
      case 10:
         AudioSink.EventDispatcher sinkDispatcher = (AudioSink.EventDispatcher)this.first;
         Format sinkFormat = (Format)this.second;
         FormatChangeInfo sinkChange = (FormatChangeInfo)this.third;
         AudioSink sink = sinkDispatcher.sink;
         int sinkSdk = Build2.SDK_INT;
         // onInputFormat runs before onInputFormatChanged with the same format.
         sink.onInputFormat(sinkFormat);
         sinkDispatcher.sink.onInputFormatChanged(sinkFormat, sinkChange);
         return;
      case 11:
         PayloadHandler payloadHandler = (PayloadHandler)this.first;
         String payloadKey = (String)this.second;
         Payload payload = (Payload)this.third;
         Charset charset = PayloadCodec.CHARSET;
         // The key and payload go to the handler unchanged.
         payloadHandler.handle(payloadKey, payload);
         return;
      // Kind 12 reports the captured error without checking for cancellation.
      case 12:
         ((CallTarget)this.second).onFailure(((AsyncCall)this.first).call, (Throwable)this.third);
      }
   }
}
