/*
 * Packages a receiver and an argument with an integer kind so that one Runnable type can carry
 * several unrelated deferred calls: a payment success notice, JavaScript evaluation in a WebView,
 * a share callback, a Flutter method result, route registration, a status-bar change or an
 * analytics event. The constructor picks the kind from its parameter types and stores both
 * objects. run() later switches on kind and casts them back. Instances share no state, and each
 * call to run() repeats the stored call.
 */
package com.bilibili.bilipay.normal;

import json.JsArgs;
import json.JsonMapFactory;

import route.impl.StubRoutesImpl;

import android.webkit.WebView;

import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.web.hybrid.BilipayJavaScriptBridgeUniversal;

import app.webbridge.ShareHandler;

import io.flutter.plugin.common.MethodChannel;

import app.module.RouteKinds;
import app.module.ThreadLocalDispatcher;

import app.stub.RouteBean;
import app.stub.StubModuleMeta;
import app.stub.StubRoutes;

import app.services.CombinedRegistry;
import app.services.PriorityTable;

import app.route.Ordinaler;
import app.route.RouteType;

import app.webview.bridge.UiCallHandler;

import analytics.EventDispatcher;

import app.event.NeuronEvent;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

// Runs one of several deferred actions, selected by the id given at construction.
public final class DispatchRunnable implements Runnable {
   /**
    * Each constructor fixes kind, and run() casts receiver and argument to the types that branch
    * expects. A mismatched pair fails with ClassCastException.
    */
   public final int kind;
   /**
    * Target of the call in most branches; for kind 1 it is the script string and for kind 6 a pair
    * of module metadata and an extension object.
    */
   public final Object receiver;
   public final Object argument;

   @Override
   public final void run() {
      // A kind with no matching case leaves the switch without making any call.
      switch(this.kind) {
      case 0:
         BpPayChannel.notifyPaySuccess((PaymentCallback)this.receiver, (JsArgs)this.argument);
         break;
      case 1:
         BilipayJavaScriptBridgeUniversal.dispatchEvaluateJavascript((String)this.receiver, (WebView)this.argument);
         break;
      case 3: {
         ShareHandler handler = (ShareHandler)this.receiver;
         JsArgs args = (JsArgs)this.argument;
         // The delegate may be unset, in which case the share request is dropped; otherwise the
         // callback id from the arguments and the whole argument set as JSON are handed over.
         ShareHandler.ShareCallback callback = (ShareHandler.ShareCallback)handler.delegate;
         if (callback != null) {
            callback.onShare(args.getString("onShareCallbackId"), JsonMapFactory.toJson(args));
         }
         break;
      }
      case 5:
         ((MethodChannel.Result)this.receiver).success((Map)this.argument);
         break;
      case 6: {
         // Route registration: the pair holds module metadata first and an extension object
         // second.
         Pair stub = (Pair)this.receiver;
         ThreadLocalDispatcher local = (ThreadLocalDispatcher)this.argument;
         Intrinsics.checkNotNullParameter(stub, "$stub");
         Intrinsics.checkNotNullParameter(local, "$local");
         StubModuleMeta meta = (StubModuleMeta)stub.getFirst();
         Object current = local.get();
         // The per-thread value must already hold a registry when this runs, since checkNotNull
         // throws on null.
         Intrinsics.checkNotNull(current);
         CombinedRegistry registry = (CombinedRegistry)current;
         Object ext = stub.getSecond();
         Intrinsics.checkNotNullParameter(meta, "<this>");
         Intrinsics.checkNotNullParameter(ext, "ext");
         PriorityTable table = registry.getRouteTable();
         Iterable routes = meta.getRoutes();
         Intrinsics.checkNotNull(routes);

         for(StubRoutes route : (Iterable<StubRoutes>)routes) {
            String routeName = route.getRouteName();
            RouteBean[] beans = route.getRoutes();
            // Ordinals with no entry in the mapping fall back to RouteType.NATIVE, so every route
            // gets an Ordinaler.
            Object ordinaler = RouteKinds.BY_ORDINAL.get(route.getOridinal(), RouteType.NATIVE);
            Intrinsics.checkNotNullExpressionValue(ordinaler, "ordinalerMapping.get(it.oridinal, Runtime.NATIVE)");
            // Module-level attributes come first, followed by the route's own, so a route with [b]
            // in a module with [a] is registered with [a, b].
            List attributes = CollectionsKt.plus(meta.getAttributes(), route.getAttributes());
            String name = meta.getName();
            // Each route becomes its own StubRoutesImpl carrying the module name and the shared
            // extension object, and is added to the registry's route table with the fixed value 1.
            table.registerSubscriptions(new StubRoutesImpl(routeName, beans, (Ordinaler)ordinaler, attributes, name, ext), 1);
         }
         break;
      }
      case 7: {
         UiCallHandler handler = (UiCallHandler)this.receiver;
         JsArgs args = (JsArgs)this.argument;
         UiCallHandler.UiHost host = (UiCallHandler.UiHost)handler.delegate;
         if (host != null) {
            // The flag is compared against zero: isShow 0 passes true and any other value, such as
            // 1, passes false; nothing happens when the host delegate is unset.
            host.setStatusBarVisibility(args.getInt("isShow") == 0);
         }
         break;
      }
      case 8:
         ((EventDispatcher)this.receiver).fireEvent((NeuronEvent)this.argument);
         break;
      }

   }

   /**
    * Constructors differ only in parameter types, which select the kind, so callers choose the
    * branch by the static types of the arguments they pass.
    */
   public DispatchRunnable(EventDispatcher receiver, NeuronEvent argument) {
      this.kind = 8;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(PaymentCallback receiver, JsArgs argument) {
      this.kind = 0;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(ShareHandler receiver, JsArgs argument) {
      this.kind = 3;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(String receiver, WebView argument) {
      this.kind = 1;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(Pair receiver, ThreadLocalDispatcher argument) {
      this.kind = 6;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(MethodChannel.Result receiver, Map argument) {
      this.kind = 5;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(UiCallHandler receiver, JsArgs argument) {
      this.kind = 7;
      this.receiver = receiver;
      this.argument = argument;
   }
}
