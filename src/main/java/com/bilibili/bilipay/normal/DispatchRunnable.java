package com.bilibili.bilipay.normal;

import json.JsArgs;
import json.JsonMapFactory;

import routes.RouteRecord;

import android.app.job.JobParameters;
import android.content.Context;
import android.util.SparseArray;
import android.webkit.WebView;

import com.bilibili.bilipay.base.PaymentCallback;
import com.bilibili.bilipay.web.hybrid.BilipayJavaScriptBridgeUniversal;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.exoplayer2.source.m_2;

import telemetry.session.Session;
import session.SessionStore;
import telemetry.session.SessionStoreHolder;

import coreutil.AtomicFile;

import app.cache.IoUtils;
import fileio.LogConfig;

import app.webbridge.ShareHandler;

import jscall.JsCallHandler;

import channel.CallChannel;

import app.module.LifecycleStates;
import app.module.ThreadLocalDispatcher;

import app.stub.RouteBean;
import app.stub.StubModuleMeta;
import app.stub.StubRoutes;

import app.services.CombinedRegistry;
import app.services.PriorityTable;

import app.route.Ordinaler;
import runtime.RuntimeType;

import app.webview.bridge.UiCallHandler;

import analytics.EventDispatcher;

import app.event.NeuronEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import lang.LazyRef;
import lang.StubHolder;

import collections.ListOps;

import latch.CountingLatch;

import renderer.AudioFormatInfo;
import renderer.RendererListener;

import platform.Build2;

import components.Defaults;
import components.SingleProvider;
import components.Unset;

import provider.DeferredValue;
import provider.Value;

import player.ArrayTimeline;
import player.InternalEvents;
import player.MediaTimeline;
import player.PlaybackState;
import player.PlayerController;

import metadata.AudioMetadata;

import seek.SeekIndex;

import events.Event;
import events.Handler;

import intrinsics.Intrinsics;

// Runs one of several deferred actions, selected by the id given at construction.
public final class DispatchRunnable implements Runnable {
   /**
    * Each constructor fixes $id, and run() casts receiver and argument to the types that branch
    * expects. A mismatched pair fails with ClassCastException.
    */
   public final int $id;
   public final Object receiver;
   public final Object argument;

   @Override
   public final void run() {
      switch(this.$id) {
      case 0:
         BpPayChannel.onRegisterResult((PaymentCallback)this.receiver, (JsArgs)this.argument);
         break;
      case 1:
         BilipayJavaScriptBridgeUniversal.runOnWebView((String)this.receiver, (WebView)this.argument);
         break;
      case 2: {
         SessionStore store = (SessionStore)this.receiver;
         Context context = (Context)this.argument;
         Intrinsics.checkNotNullParameter(store, "this$0");
         Intrinsics.checkNotNullParameter(context, "$context");
         // Holding the store's monitor keeps setup to one thread, and notifyAll below wakes
         // threads waiting on this same monitor.
         synchronized(store) {
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context.applicationContext");
            File fileDir = new File(applicationContext.getFilesDir(), "bili_comic.session");
            // A directory at the session path would block AtomicFile from using it as a file, so
            // it is removed first.
            if (fileDir.isDirectory()) {
               IoUtils.deleteRecursively(fileDir);
            }

            // Parent directories are created only when missing.
            File parent = fileDir.getParentFile();
            if (parent != null && !parent.exists()) {
               File parentDir = fileDir.getParentFile();
               if (parentDir != null) {
                  parentDir.mkdirs();
               }
            }

            AtomicFile atomicFile = store.sessionFile = new AtomicFile(fileDir);
            // Restoring runs once per store. A later run still replaces sessionFile but leaves the
            // loaded session alone.
            if (!store.initialized) {
               try {
                  FileInputStream stream = atomicFile.openRead();
                  Session session = new Session();
                  // A failed restore leaves the store with a null session rather than a partly
                  // filled one.
                  store.session = session.tryRestore(stream) ? session : null;
                  int logLevel = LogConfig.level;
                  try {
                     stream.close();
                  } catch (IOException ignored) {
                     // a failed close is ignored
                  }
               } catch (FileNotFoundException ignored) {
                  // no session has been stored yet
               }

               // This is also reached when no session file exists yet, so waiters are released
               // either way.
               store.initialized = true;
               LazyRef holder = SessionStoreHolder.instance;
               store.notifyAll();
            }
         }
         break;
      }
      case 3: {
         ShareHandler handler = (ShareHandler)this.receiver;
         JsArgs args = (JsArgs)this.argument;
         ShareHandler.OnShareCallback callback = (ShareHandler.OnShareCallback)handler.callback;
         // With no callback attached, the share event is dropped. The callback id and the full
         // argument map are passed on.
         if (callback != null) {
            callback.onShare(args.getString("onShareCallbackId"), JsonMapFactory.toMap(args));
         }
         break;
      }
      case 4:
         JsCallHandler.onNotifyChanged((JsCallHandler)this.receiver, (String)this.argument);
         break;
      case 5:
         ((CallChannel.ResultCallback)this.receiver).complete((Map)this.argument);
         break;
      case 6: {
         StubHolder stub = (StubHolder)this.receiver;
         ThreadLocalDispatcher local = (ThreadLocalDispatcher)this.argument;
         Intrinsics.checkNotNullParameter(stub, "$stub");
         Intrinsics.checkNotNullParameter(local, "$local");
         StubModuleMeta meta = (StubModuleMeta)stub.stubMeta;
         Object current = local.get();
         Intrinsics.checkNotNull(current);
         CombinedRegistry registry = (CombinedRegistry)current;
         Object ext = stub.ext;
         SparseArray<Ordinaler> mapping = LifecycleStates.ordinalerMapping;
         Intrinsics.checkNotNullParameter(meta, "<this>");
         Intrinsics.checkNotNullParameter(ext, "ext");
         PriorityTable table = registry.prioritizedTable;
         Iterable routes = meta.getRoutes();
         Intrinsics.checkNotNull(routes);

         // Each route is registered separately, with the module's name and ext shared by all of
         // them.
         for(StubRoutes route : (Iterable<StubRoutes>)routes) {
            String routeName = route.getRouteName();
            RouteBean[] beans = route.getRoutes();
            // An ordinal missing from the mapping falls back to RuntimeType.NATIVE.
            Object ordinaler = LifecycleStates.ordinalerMapping.get(route.getOridinal(), RuntimeType.NATIVE);
            Intrinsics.checkNotNullExpressionValue(ordinaler, "ordinalerMapping.get(it.oridinal, Runtime.NATIVE)");
            // Module-level attributes come first, then the route's own.
            List attributes = ListOps.concatenate(meta.getAttributes(), route.getAttributes());
            String name = meta.getName();
            table.registerSubscriptions(new RouteRecord(routeName, beans, (Ordinaler)ordinaler, attributes, name, ext), 1);
         }
         break;
      }
      case 7: {
         UiCallHandler handler = (UiCallHandler)this.receiver;
         JsArgs args = (JsArgs)this.argument;
         UiCallHandler.UiHost host = (UiCallHandler.UiHost)handler.callback;
         if (host != null) {
            // An isShow of 0 passes true, and any other value passes false.
            host.setStatusBarVisibility(args.getInt("isShow") == 0);
         }
         break;
      }
      case 8:
         ((EventDispatcher)this.receiver).fireEvent((NeuronEvent)this.argument);
         break;
      case 9: {
         JobInfoSchedulerService service = (JobInfoSchedulerService)this.receiver;
         JobParameters params = (JobParameters)this.argument;
         int serviceFlag = JobInfoSchedulerService.t;
         // false tells the job scheduler not to reschedule this job.
         service.jobFinished(params, false);
         break;
      }
      case 10: {
         PlayerController player = (PlayerController)this.receiver;
         InternalEvents.Update update = (InternalEvents.Update)this.argument;
         // Each update acknowledges some pending operations. State is applied only once the count
         // reaches exactly 0; for example, 3 pending minus 2 acks leaves 1 and nothing is applied.
         int pendingOperationAcks = player.pendingOperationCount -= update.operationAcks;
         if (update.hasDiscontinuity) {
            player.pendingDiscontinuityReason = update.discontinuityReason;
            player.pendingDiscontinuity = true;
         }

         if (update.hasModeChange) {
            player.pendingMediaItemTransitionReason = update.mediaItemTransitionReason;
         }

         if (pendingOperationAcks == 0) {
            MediaTimeline timeline = update.initialPlaybackInfo.timeline;
            // When the timeline goes from non-empty to empty, the masked window index and position
            // are reset.
            if (!player.playbackInfo.timeline.isEmpty() && timeline.isEmpty()) {
               player.maskingWindowIndex = -1;
               player.maskingWindowPositionMs = 0L;
            }

            if (!timeline.isEmpty()) {
               List childTimelines = Arrays.asList(((ArrayTimeline)timeline).childTimelines);
               // Child timelines map to media source holders by index, so both lists must have the
               // same length.
               com.google.android.exoplayer2.util.a_2.d(childTimelines.size() == player.mediaSourceHolders.size());

               for(int i = 0; i < childTimelines.size(); ++i) {
                  player.mediaSourceHolders.get(i).timeline = (MediaTimeline)childTimelines.get(i);
               }
            }

            long contentPositionMs = -9223372036854775807L;
            boolean positionDiscontinuity = true;
            if (player.pendingDiscontinuity) {
               // A discontinuity starting in the same period at the current position is not
               // reported as a position discontinuity.
               if (update.initialPlaybackInfo.periodId.equals(player.playbackInfo.periodId) && update.initialPlaybackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs) {
                  positionDiscontinuity = false;
               }

               if (positionDiscontinuity) {
                  // Content periods get a period-relative position. Ads or an empty timeline use
                  // the raw start position.
                  if (!timeline.isEmpty() && !update.initialPlaybackInfo.periodId.isAd()) {
                     PlaybackState info = update.initialPlaybackInfo;
                     contentPositionMs = player.getPeriodPositionUs(timeline, info.periodId, info.discontinuityStartPositionUs);
                  } else {
                     contentPositionMs = update.initialPlaybackInfo.discontinuityStartPositionUs;
                  }
               }
            } else {
               // This is the same sentinel as the initial value and means no content position is
               // reported.
               contentPositionMs = -9223372036854775807L;
               positionDiscontinuity = false;
            }

            // The flag is cleared before updatePlaybackInfo so that the discontinuity is reported
            // only once.
            player.pendingDiscontinuity = false;
            player.updatePlaybackInfo(update.initialPlaybackInfo, 1, player.pendingMediaItemTransitionReason, false, positionDiscontinuity, player.pendingDiscontinuityReason, contentPositionMs, -1);
         }
         break;
      }
      case 11: {
         com.google.android.exoplayer2.audio.a_2.a_3 handler = (com.google.android.exoplayer2.audio.a_2.a_3)this.receiver;
         Exception error = (Exception)this.argument;
         com.google.android.exoplayer2.audio.a_2 target = handler.b;
         int sdkInt = Build2.sdkInt;
         target.a0(error);
         break;
      }
      case 12: {
         CountingLatch latch = (CountingLatch)this.receiver;
         Runnable action = (Runnable)this.argument;
         synchronized(latch.lock) {
            // Calls after the latch closes are ignored.
            if (!latch.closed) {
               long remaining = latch.count -= 1L;
               // Exactly zero completes the latch and runs the action. Going below zero means more
               // calls than the count allowed, and that is reported as a failure.
               if (remaining <= 0L) {
                  if (remaining < 0L) {
                     latch.fail(new IllegalStateException());
                  } else {
                     latch.signalDone();

                     try {
                        // The action runs while latch.lock is held.
                        action.run();
                     } catch (IllegalStateException e) {
                        // An IllegalStateException from the action is passed on as is. Any other
                        // exception is wrapped in one.
                        latch.fail(e);
                     } catch (Exception e) {
                        latch.fail(new IllegalStateException(e));
                     }
                  }
               }
            }
         }
         break;
      }
      case 13: {
         com.google.android.exoplayer2.source.l_2 period = (com.google.android.exoplayer2.source.l_2)this.receiver;
         SeekIndex seekIndex = (SeekIndex)this.argument;
         // When K is set, a non-seekable index replaces the given one. S below still takes its
         // duration from the given seekIndex.
         period.R = period.K == null ? seekIndex : new SeekIndex.NonSeekable(-9223372036854775807L, 0L);
         period.S = seekIndex.getDurationUs();
         // This is true only when Y is -1 and the index reports the unset duration sentinel.
         boolean isLive = period.Y == -1L && seekIndex.getDurationUs() == -9223372036854775807L;
         period.T = isLive;
         period.U = isLive ? 7 : 1;
         com.google.android.exoplayer2.source.l_2.b_2 listener = period.z;
         ((m_2)listener).z(period.S, seekIndex.isSeekable(), period.T);
         // y() is skipped when O is set.
         if (!period.O) {
            period.y();
         }
         break;
      }
      case 14: {
         RendererListener.ListenerRelay relay = (RendererListener.ListenerRelay)this.receiver;
         AudioFormatInfo format = (AudioFormatInfo)this.argument;
         RendererListener listener = relay.listener;
         int sdkInt = Build2.sdkInt;
         listener.handleFormat(format);
         break;
      }
      case 15: {
         RendererListener.ListenerRelay relay = (RendererListener.ListenerRelay)this.receiver;
         String message = (String)this.argument;
         RendererListener listener = relay.listener;
         int sdkInt = Build2.sdkInt;
         listener.handleMessage(message);
         break;
      }
      case 16: {
         RendererListener.ListenerRelay relay = (RendererListener.ListenerRelay)this.receiver;
         AudioMetadata metadata = (AudioMetadata)this.argument;
         RendererListener listener = relay.listener;
         int sdkInt = Build2.sdkInt;
         listener.handleMetadata(metadata);
         break;
      }
      case 17: {
         SingleProvider provider = (SingleProvider)this.receiver;
         Value value = (Value)this.argument;
         int defaultValue = Defaults.value;
         // The value can be provided only once; the delegate must still be Unset.EMPTY.
         if (provider.delegate != Unset.EMPTY) {
            throw new IllegalStateException("provide() can be called only once.");
         }

         DeferredValue.Handler handler;
         // The pending handler is taken and the delegate set under one lock. The handler itself is
         // called outside the lock.
         synchronized(provider) {
            handler = provider.pendingHandler;
            provider.pendingHandler = null;
            provider.delegate = value;
         }

         handler.onAvailable(value);
         break;
      }
      // Only id 18 reaches here, set by the Map.Entry constructor. The entry's key is the handler
      // for the event.
      default: {
         Map.Entry entry = (Map.Entry)this.receiver;
         Event event = (Event)this.argument;
         ((Handler)entry.getKey()).handle(event);
      }
      }

   }

   public DispatchRunnable(EventDispatcher receiver, NeuronEvent argument) {
      this.$id = 8;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(PaymentCallback receiver, JsArgs argument) {
      this.$id = 0;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(JobInfoSchedulerService receiver, JobParameters argument) {
      this.$id = 9;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(com.google.android.exoplayer2.audio.a_2.a_3 receiver, Exception argument) {
      this.$id = 11;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(com.google.android.exoplayer2.source.l_2 receiver, SeekIndex argument) {
      this.$id = 13;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(SessionStore receiver, Context argument) {
      this.$id = 2;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(ShareHandler receiver, JsArgs argument) {
      this.$id = 3;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(String receiver, WebView argument) {
      this.$id = 1;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(Map.Entry receiver, Event argument) {
      this.$id = 18;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(JsCallHandler receiver, String argument) {
      this.$id = 4;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(StubHolder receiver, ThreadLocalDispatcher argument) {
      this.$id = 6;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(CountingLatch receiver, Runnable argument) {
      this.$id = 12;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(RendererListener.ListenerRelay receiver, AudioMetadata argument) {
      this.$id = 16;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(RendererListener.ListenerRelay receiver, String argument) {
      this.$id = 15;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(RendererListener.ListenerRelay receiver, AudioFormatInfo argument) {
      this.$id = 14;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(SingleProvider receiver, Value argument) {
      this.$id = 17;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(CallChannel.ResultCallback receiver, Map argument) {
      this.$id = 5;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(UiCallHandler receiver, JsArgs argument) {
      this.$id = 7;
      this.receiver = receiver;
      this.argument = argument;
   }

   public DispatchRunnable(PlayerController receiver, InternalEvents.Update argument) {
      this.$id = 10;
      this.receiver = receiver;
      this.argument = argument;
   }
}
