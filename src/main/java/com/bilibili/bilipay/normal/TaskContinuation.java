/*
 * Adapts a Bolts Task result into one of three callbacks, chosen by the constructor used. It can
 * forward the task to a payment channel's result handler, reply to a Flutter method call with a
 * string or a fallback error text, or report a cache size and store it on a bridge handler. then()
 * casts the stored receiver and argument back to the types its branch expects and returns either
 * the payment handler's value or Unit.
 */
package com.bilibili.bilipay.normal;

import android.text.TextUtils;

import com.bilibili.bilipay.base.PaymentCallback;

import kotlin.Unit;

import app.bridge.BridgeMethodHandler;

import io.flutter.plugin.common.MethodChannel;

import bolts.Continuation;
import bolts.Task;

import kotlin.jvm.internal.Intrinsics;

import app.log2.Logger2;

// Task continuation that runs one of several callbacks, selected by the id given at construction.
public final class TaskContinuation implements Continuation {
   /**
    * Each constructor fixes kind. Kind 2 is handled by the default branch of then().
    */
   public final int kind;
   public final Object receiver;
   public final Object argument;

   @Override
   public final Object then(Task task) {
      Object result;
      switch(this.kind) {
      case 0:
         // The payment handler's return value becomes this continuation's result, so a chained
         // task sees it.
         result = ((BpPayChannel)this.receiver).handlePaymentResult((PaymentCallback)this.argument, task);
         break;
      case 1: {
         String errorDesc = (String)this.receiver;
         MethodChannel.Result callback = (MethodChannel.Result)this.argument;
         Intrinsics.checkNotNullParameter(errorDesc, "$errorDesc");
         Intrinsics.checkNotNullParameter(callback, "$result");
         // A null or empty task result makes the reply the stored error description instead.
         callback.success(!TextUtils.isEmpty((CharSequence)task.getResult()) ? (String)task.getResult() : errorDesc);
         result = Unit.INSTANCE;
         break;
      }
      default: {
         MethodChannel.Result callback = (MethodChannel.Result)this.receiver;
         BridgeMethodHandler handler = (BridgeMethodHandler)this.argument;
         Intrinsics.checkNotNullParameter(callback, "$result");
         Intrinsics.checkNotNullParameter(handler, "this$0");
         Intrinsics.checkNotNullParameter(task, "task");
         // A faulted task replies with an empty string and resets the stored size to zero, so the
         // handler does not keep a stale value.
         if (task.isFaulted()) {
            Logger2.logError("Get current cache size failed", task.getError());
            callback.success("");
            handler.cacheSizeMb = 0.0F;
         } else {
            Object size = task.getResult();
            Intrinsics.checkNotNullExpressionValue(size, "task.result");
            // The numeric result is stored before replying; a result of 12.5 stores 12.5 and
            // replies "12.5MB".
            handler.cacheSizeMb = ((Number)size).floatValue();
            callback.success(handler.cacheSizeMb + "MB");
         }

         result = Unit.INSTANCE;
      }
      }

      return result;
   }

   public TaskContinuation(BpPayChannel receiver, PaymentCallback argument) {
      this.kind = 0;
      this.receiver = receiver;
      this.argument = argument;
   }

   public TaskContinuation(String receiver, MethodChannel.Result argument) {
      this.kind = 1;
      this.receiver = receiver;
      this.argument = argument;
   }

   public TaskContinuation(MethodChannel.Result receiver, BridgeMethodHandler argument) {
      this.kind = 2;
      this.receiver = receiver;
      this.argument = argument;
   }
}
