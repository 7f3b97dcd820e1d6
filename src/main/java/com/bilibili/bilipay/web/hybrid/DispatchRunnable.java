package com.bilibili.bilipay.web.hybrid;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import applog.AppLog;

import atomicfile.AtomicFile;

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask;
import com.bilibili.lib.image2.common.LifecycleImageRequest;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;

import components.ComponentRuntime;
import components.LazySet;

import datatransport.EmptyReply;

import decoder.DecoderCounters;

import flutterchannel.BasicMessageChannel;
import flutterchannel.EventChannel;

import flutterreply.ReplyAdapter;

import inject.Provider;

import intrinsics.Intrinsics;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import jsbridge.JsBridgeBehavior;
import jsbridge.PayJsBridgeBehavior;

import json.JsArgs;
import json.JsonCodec;

import logcontext.LogContext;

import logevent.LogEvent;

import logreport.LogReporter;

import permission.PermissionTipView;

import player.MediaFormat;
import player.PlayerInternal;
import player.PlayerMessage;

import playerutil.NetworkTypeObserver;
import playerutil.Util;

import resolve.ResolvableEntry;
import resolve.ResolvableWrapper;
import resolve.ResolveContextLocal;

import resolvecontext.ResolveContext;

import resolvestate.ResolveState;

import runner.SerialRunner;

import telemetry.session.Session;
import session.SessionStore;

import streams.StreamWriter;

import app.toast.ToastQueue;

import video.VideoRendererListener;

import webview.GeneratedWebViewApi;
import webview.JavaScriptChannel;
import webview.JavaScriptChannelFlutterApi;

/**
 * Shared runnable; {@code kind} selects which action runs with the two stored arguments.
 */
public final class DispatchRunnable implements Runnable {
    public final Object first;
    /**
     * Chosen by the constructor. run() casts first and second to the types that constructor
     * accepted, so kind and argument types must stay paired. The JavaScriptChannel constructor
     * uses 22, which is handled by the default branch.
     */
    public final int kind;
    public final Object second;

    @Override
    public final void run() {
        int i = this.kind;
        // Doubles as a flag. Kind 2 clears it when sync fails; kind 9 clears it when the event is
        // not a crash event.
        int ok = 1;
        switch (i) {
            case 0:
                BilipayJavaScriptBridgeUniversal.callbackToWeb((Object[]) this.first, (WebView) this.second);
                return;
            case 1:
                FlutterDownloadTask flutterDownloadTask = (FlutterDownloadTask) this.first;
                ((EventChannel.EventSink) this.second).success((JsArgs) JsonCodec.toJsArgs(flutterDownloadTask));
                return;
            case 2:
                // Writes the session to its atomic file, committing or rolling back the write.
                SessionStore store = (SessionStore) this.first;
                Session session = (Session) this.second;
                Intrinsics.checkNotNullParameter(store, "this$0");
                Intrinsics.checkNotNullParameter(session, "$session");
                FileOutputStream stream;
                int written;
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                    AtomicFile atomicFile = store.atomicFile;
                    Intrinsics.checkNotNull(atomicFile);
                    // If the temporary file cannot be opened, the write is abandoned with nothing
                    // logged and the existing file untouched.
                    stream = atomicFile.startWrite();
                    written = 0;
                } catch (IOException e) {
                    return;
                }
                try {
                    // Field order a reader must follow: magic, the long value 2, then a marker
                    // byte. The marker is -1 when there is no id. Otherwise it is 0, followed by
                    // the id's UTF-8 byte length, the id bytes, three ints and the timestamp. For
                    // id "ab", the length written is 2 and two bytes follow.
                    stream.write(Session.MAGIC);
                    StreamWriter.writeLong(stream, 2);
                    if (session.id == null) {
                        stream.write(-1);
                    } else {
                        stream.write(0);
                        byte[] bytes = session.id.getBytes("UTF-8");
                        int length = bytes.length;
                        StreamWriter.writeInt(stream, length);
                        stream.write(bytes, 0, length);
                        StreamWriter.writeInt(stream, session.first);
                        StreamWriter.writeInt(stream, session.second);
                        StreamWriter.writeInt(stream, session.third);
                        StreamWriter.writeLong(stream, session.timestamp);
                    }
                    stream.flush();
                    // Set only after every field is written and flushed. Any IOException before
                    // this point leaves it 0 and sends control to the rollback branch.
                    written = 1;
                } catch (IOException e) {
                }
                // Commit path: sync, close, then rename the new file over the base name. Sync and
                // close failures are only logged; the rename runs either way.
                if (written != 0) {
                    AtomicFile file = store.atomicFile;
                    Intrinsics.checkNotNull(file);
                    try {
                        stream.getFD().sync();
                    } catch (IOException e) {
                        ok = 0;
                    }
                    if (ok == 0) {
                        Log.e("AtomicFile", "Failed to sync file output stream");
                    }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("AtomicFile", "Failed to close file output stream", e);
                    }
                    AtomicFile.rename(file.newName, file.baseName);
                } else {
                    // Rollback path: log, sync and close the new file, then delete it. The base
                    // file keeps its previous contents.
                    String sessionId = String.valueOf(session.id);
                    AtomicFile file = store.atomicFile;
                    Intrinsics.checkNotNull(file);
                    AppLog.error("SessionTracker", "failed to write session " + sessionId + " to file " + file.baseName.getPath());
                    AtomicFile failedFile = store.atomicFile;
                    Intrinsics.checkNotNull(failedFile);
                    try {
                        stream.getFD().sync();
                    } catch (IOException e) {
                        ok = 0;
                    }
                    if (ok == 0) {
                        Log.e("AtomicFile", "Failed to sync file output stream");
                    }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.e("AtomicFile", "Failed to close file output stream", e);
                    }
                    if (!failedFile.newName.delete()) {
                        Log.e("AtomicFile", "Failed to delete new file " + failedFile.newName);
                    }
                }
                return;
            case 3:
                SerialRunner.runNext((SerialRunner) this.first, (Runnable) this.second);
                return;
            case 4:
                ToastQueue toastQueue = (ToastQueue) this.first;
                Toast toast = (Toast) this.second;
                // A toast that does not fit is only logged and never shown. The first toast added
                // to an empty queue is shown at once; later ones are scheduled behind it.
                if (toastQueue.hasRoom()) {
                    toastQueue.toasts.add(toastQueue.new ToastItem(toast));
                    if (toastQueue.toasts.size() == 1) {
                        toastQueue.showNext();
                        return;
                    } else {
                        toastQueue.scheduleNext();
                        return;
                    }
                }
                AppLog.warn("ToastV3", "toast Queue is > 25 abandon " + toast);
                return;
            case 5:
                Map.Entry it = (Map.Entry) this.first;
                ThreadLocal local = (ResolveContextLocal) this.second;
                Intrinsics.checkNotNullParameter(it, "$it");
                Intrinsics.checkNotNullParameter(local, "$local");
                // The resolve context must already be set on the current thread, or checkNotNull
                // throws before the entry changes state.
                ResolvableEntry entry = (ResolvableEntry) it.getValue();
                Object context = local.get();
                Intrinsics.checkNotNull(context);
                ResolveContext resolveContext = (ResolveContext) context;
                Objects.requireNonNull(entry);
                // The entry is marked resolved before its wrapper is notified, so the wrapper
                // already sees the resolved state.
                entry.setState(ResolveState.RESOLVED);
                ResolvableWrapper wrapper = entry.wrapper;
                // An unset wrapper throws rather than being skipped.
                if (wrapper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("wrapper");
                    throw null;
                }
                wrapper.onResolved(resolveContext);
                return;
            case 6:
                LifecycleImageRequest request = (LifecycleImageRequest) this.first;
                Bundle outState = (Bundle) this.second;
                Intrinsics.checkNotNullParameter(request, "this$0");
                request.onSaveInstanceState(outState);
                return;
            case 7:
                JsBridgeBehavior behavior = (PayJsBridgeBehavior) this.first;
                JsArgs jsArgs = (JsArgs) this.second;
                PayJsBridgeBehavior.Callback callback = (PayJsBridgeBehavior.Callback) behavior.host;
                // The host may be unset. In that case the mode change is dropped.
                if (callback != null) {
                    callback.onMode(jsArgs.getString("mode"));
                }
                return;
            case 8:
                JsBridgeBehavior behavior2 = (PayJsBridgeBehavior) this.first;
                String str = (String) this.second;
                PayJsBridgeBehavior.Callback callback2 = (PayJsBridgeBehavior.Callback) behavior2.host;
                // The host may be unset. In that case the message is dropped.
                if (callback2 != null) {
                    callback2.onMessage(str);
                }
                return;
            case 9:
                LogReporter reporter = (LogReporter) this.first;
                LogEvent logEntry = (LogEvent) this.second;
                if (!reporter.skipRecord) {
                    LogContext.getInstance().recorder.record(logEntry);
                }
                // The snapshot is attached even when recording is skipped, so every reported event
                // carries one.
                logEntry.snapshot = LogContext.getInstance().currentSnapshot();
                String eventId = logEntry.eventId;
                Intrinsics.checkNotNullParameter(eventId, "eventId");
                // Crash events are reported at once, others are buffered.
                if (!Intrinsics.areEqual(eventId, "infra.crash") && !Intrinsics.areEqual(eventId, "infra.crash.misaka") && !Intrinsics.areEqual(eventId, "infra.xcrash")) {
                    ok = 0;
                }
                if (ok != 0) {
                    reporter.reportNow(logEntry);
                    return;
                }
                try {
                    // The buffer holds up to six events. A full buffer is flushed before the add,
                    // and reaching six after the add flushes at once. Otherwise a single delayed
                    // flush is scheduled 1000 ms out, and the hasMessages check stops later events
                    // from queueing another. Example: with five events buffered, the sixth brings
                    // the count to 6 and flushes immediately.
                    if (reporter.count >= 6) {
                        reporter.flush();
                    }
                    LogEvent[] buffer = reporter.buffer;
                    int index = reporter.count;
                    int newCount = reporter.count = index + 1;
                    buffer[index] = logEntry;
                    if (newCount == 6) {
                        reporter.flush();
                        return;
                    } else if (!reporter.handler.hasMessages(2814515)) {
                        Message obtain = Message.obtain(reporter.handler, reporter.flushTask);
                        obtain.what = 2814515;
                        reporter.handler.sendMessageAtTime(obtain, SystemClock.uptimeMillis() + 1000L);
                        return;
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    // Errors while buffering are printed and not rethrown, so the calling thread
                    // keeps running.
                    e.printStackTrace();
                    return;
                }
            case 10:
                WindowManager wm = (WindowManager) this.first;
                PermissionTipView view = (PermissionTipView) this.second;
                Intrinsics.checkNotNullParameter(wm, "$wm");
                Intrinsics.checkNotNullParameter(view, "$view");
                // Any exception from addView is logged, and the tip view is simply not shown.
                try {
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.type = 1003;
                    layoutParams.flags = 40;
                    layoutParams.width = -1;
                    layoutParams.height = -2;
                    layoutParams.gravity = 8388659;
                    layoutParams.format = 1;
                    layoutParams.windowAnimations = 16973826;
                    wm.addView(view, layoutParams);
                    return;
                } catch (Exception e2) {
                    AppLog.error("PermissionRequestUtils", Intrinsics.stringPlus("PermissionRequestUtils addView error:: ", e2.getMessage()));
                    return;
                }
            case 11:
                PlayerInternal playerInternal = (PlayerInternal) this.first;
                PlayerMessage message = (PlayerMessage) this.second;
                Objects.requireNonNull(playerInternal);
                try {
                    if (false) {
                        throw (ExoPlaybackException) null;
                    }
                    // A delivery error is logged, then rethrown wrapped in RuntimeException on
                    // whichever thread runs this.
                    playerInternal.deliverMessage(message);
                    return;
                } catch (ExoPlaybackException e3) {
                    com.google.android.exoplayer2.util.b_2.b("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e3);
                    throw new RuntimeException(e3);
                }
            case 12:
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher = (com.google.android.exoplayer2.audio.a_2.a_3) this.first;
                String decoderName = (String) this.second;
                com.google.android.exoplayer2.audio.a_2 audioListener = audioDispatcher.b;
                int sdkInt = Util.SDK_INT;
                audioListener.w(decoderName);
                return;
            case 13:
                com.google.android.exoplayer2.audio.a_2.a_3 audioDispatcher2 = (com.google.android.exoplayer2.audio.a_2.a_3) this.first;
                Exception exc = (Exception) this.second;
                com.google.android.exoplayer2.audio.a_2 audioListener2 = audioDispatcher2.b;
                int sdkInt2 = Util.SDK_INT;
                audioListener2.V(exc);
                return;
            case 14:
                DefaultDrmSessionManager.d_2 reference = (DefaultDrmSessionManager.d_2) this.first;
                MediaFormat format = (MediaFormat) this.second;
                if (reference.this$0.q != 0 && !reference.v) {
                    DefaultDrmSessionManager defaultDrmSessionManager = reference.this$0;
                    Looper looper = defaultDrmSessionManager.u;
                    Objects.requireNonNull(looper);
                    reference.u = defaultDrmSessionManager.f(looper, reference.t, format, false);
                    reference.this$0.o.add(reference);
                    return;
                }
                return;
            case 15:
                com.google.android.exoplayer2.source.hls.playlist.a_2.a_3 playlistBundle = (com.google.android.exoplayer2.source.hls.playlist.a_2.a_3) this.first;
                Uri uri = (Uri) this.second;
                playlistBundle.B = false;
                playlistBundle.b(uri);
                return;
            case 16:
                NetworkTypeObserver observer = (NetworkTypeObserver) this.first;
                NetworkTypeObserver.Listener typeListener = (NetworkTypeObserver.Listener) this.second;
                int networkType;
                // The network type is read under the observer's lock, but the listener is called
                // after the lock is released. Code inside the callback therefore never runs while
                // this lock is held.
                synchronized (observer.lock) {
                    networkType = observer.networkType;
                }
                typeListener.onNetworkTypeChanged(networkType);
                return;
            case 17:
                VideoRendererListener.EventDispatcher videoDispatcher = (VideoRendererListener.EventDispatcher) this.first;
                DecoderCounters counters = (DecoderCounters) this.second;
                Objects.requireNonNull(videoDispatcher);
                synchronized (counters) {
                }
                VideoRendererListener videoListener = videoDispatcher.listener;
                int sdkInt3 = Util.SDK_INT;
                videoListener.onVideoDisabled(counters);
                return;
            case 18:
                VideoRendererListener.EventDispatcher videoDispatcher2 = (VideoRendererListener.EventDispatcher) this.first;
                Exception exc2 = (Exception) this.second;
                VideoRendererListener videoListener2 = videoDispatcher2.listener;
                int sdkInt4 = Util.SDK_INT;
                videoListener2.onVideoCodecError(exc2);
                return;
            case 19:
                LazySet lazySet = (LazySet) this.first;
                Provider provider = (Provider) this.second;
                int registrations = ComponentRuntime.registrationCount;
                // Until the real set exists, providers are queued without being resolved.
                // Afterwards, each provider is resolved and its value added at once. The check and
                // the add happen together under the set's monitor.
                synchronized (lazySet) {
                    if (lazySet.actualSet == null) {
                        lazySet.providers.add(provider);
                    } else {
                        lazySet.actualSet.add(provider.get());
                    }
                }
                return;
            case 20:
                Intent intent = (Intent) this.first;
                CountDownLatch latch = (CountDownLatch) this.second;
                FlutterFirebaseMessagingBackgroundService.B.a(intent, latch);
                return;
            case 21:
                com.google.common.util.concurrent.b_2 future = (com.google.common.util.concurrent.b_2) this.first;
                Callable callable = (Callable) this.second;
                // Every Throwable from the callable is caught, including errors, and stored rather
                // than propagated to the caller.
                try {
                    Object result = callable.call();
                    Objects.requireNonNull(future);
                    if (result == null) {
                        result = com.google.common.util.concurrent.a_2.z;
                    }
                    if (com.google.common.util.concurrent.a_2.y.b(future, null, result)) {
                        com.google.common.util.concurrent.a_2.c(future);
                        return;
                    }
                    return;
                } catch (Throwable th2) {
                    Objects.requireNonNull(future);
                    com.google.common.util.concurrent.a_2.d_2 failure = new com.google.common.util.concurrent.a_2.d_2(th2);
                    if (com.google.common.util.concurrent.a_2.y.b(future, null, failure)) {
                        com.google.common.util.concurrent.a_2.c(future);
                        return;
                    }
                    return;
                }
            default:
                JavaScriptChannel channel = (JavaScriptChannel) this.first;
                String msg = (String) this.second;
                JavaScriptChannelFlutterApi flutterApi = channel.flutterApi;
                // Without a Flutter API the message is dropped. The identifier is null when the
                // instance manager has no entry for this channel, and it is sent as null.
                if (flutterApi != null) {
                    EmptyReply reply = EmptyReply.INSTANCE;
                    Long identifier = (Long) ((Map) flutterApi.instanceManager.identifiers).get(channel);
                    new BasicMessageChannel<>(flutterApi.binaryMessenger, "dev.flutter.pigeon.JavaScriptChannelFlutterApi.postMessage", GeneratedWebViewApi.JavaScriptChannelCodec.INSTANCE)
                            .send(new ArrayList<>(Arrays.asList(new Serializable[]{identifier, msg})), new ReplyAdapter(reply));
                }
                return;
        }
    }

    public DispatchRunnable(Intent first, CountDownLatch second) {
        this.kind = 20;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(WindowManager first, PermissionTipView second) {
        this.kind = 10;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(LogReporter first, LogEvent second) {
        this.kind = 9;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(FlutterDownloadTask first, EventChannel.EventSink second) {
        this.kind = 1;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(LifecycleImageRequest first, Bundle second) {
        this.kind = 6;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(com.google.android.exoplayer2.audio.a_2.a_3 first, Exception second) {
        this.kind = 13;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(com.google.android.exoplayer2.audio.a_2.a_3 first, String second) {
        this.kind = 12;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(DefaultDrmSessionManager.d_2 first, MediaFormat second) {
        this.kind = 14;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(com.google.android.exoplayer2.source.hls.playlist.a_2.a_3 first, Uri second) {
        this.kind = 15;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(com.google.common.util.concurrent.b_2 first, Callable second) {
        this.kind = 21;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(SessionStore first, Session second) {
        this.kind = 2;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(Map.Entry first, ResolveContextLocal second) {
        this.kind = 5;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(JavaScriptChannel first, String second) {
        this.kind = 22;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(SerialRunner first, Runnable second) {
        this.kind = 3;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(NetworkTypeObserver first, NetworkTypeObserver.Listener second) {
        this.kind = 16;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(ToastQueue first, Toast second) {
        this.kind = 4;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(VideoRendererListener.EventDispatcher first, DecoderCounters second) {
        this.kind = 17;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(VideoRendererListener.EventDispatcher first, Exception second) {
        this.kind = 18;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(LazySet first, Provider second) {
        this.kind = 19;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(PayJsBridgeBehavior first, JsArgs second) {
        this.kind = 7;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(PayJsBridgeBehavior first, String second) {
        this.kind = 8;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(PlayerInternal first, PlayerMessage second) {
        this.kind = 11;
        this.first = first;
        this.second = second;
    }

    public DispatchRunnable(Object[] first, WebView second) {
        this.kind = 0;
        this.first = first;
        this.second = second;
    }
}
