package com.bilibili.bilipay.normal;

import com.bilibili.bilipay.base.PaymentCallback;

import lang.Unit;

import tasks.WorkContinuation;
import tasks.WorkTask;

import intrinsics.Intrinsics;

import app.log2.Logger2;

// Task continuation that runs one of several callbacks, selected by the id given at construction.
public final class TaskContinuation implements WorkContinuation {
   public final int $id;
   public final Object receiver;
   public final Object argument;

   @Override
   public final Object then(WorkTask task) {
      Object result;
      switch(this.$id) {
      case 0:
         result = BpPayChannel.onRegisterTask((BpPayChannel)this.receiver, (PaymentCallback)this.argument, task);
         break;
      }

      return result;
   }

   public TaskContinuation(BpPayChannel receiver, PaymentCallback argument) {
      this.$id = 0;
      this.receiver = receiver;
      this.argument = argument;
   }
}
