package com.bilibili.bilipay.web.hybrid;

import analyticsconnector.AnalyticsConnector;

import analyticsevents.AnalyticsEventLogger;
import analyticsevents.BlockingAnalyticsEventLogger;
import analyticsevents.BreadcrumbReceiver;

import android.database.Cursor;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import animated.AnimatedDrawableBackend;
import animated.AnimatedImageResult;

import animatedbackend.AnimationBackendFactory;
import animatedbackend.DefaultAnimatedDrawableBackend;

import animation.AnimatedFactoryProvider;

import breadcrumbs.BreadcrumbHandler;

import channel.MessageChannel;

import com.bilibili.bilipay.web.widget.PageTipsView;
import com.google.firebase.abt.AbtException;

import configstorage.ConfigCacheClient;
import configstorage.ConfigContainer;
import configstorage.ConfigStorageClient;

import crashlog.Logger;

import crashlytics.AnalyticsDeferredProxy;
import crashlytics.CrashlyticsAnalyticsListener;

import datatransport.EventStore;

import db.AnimatedDrawableUtil;

import droppedevents.DroppedEvent;

import encoding.EventEncoding;

import host.Host;
import host.HostClient;

import inject.Deferred;
import inject.Provider;

import intrinsics.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import player.PlayerImpl;
import player.PlayerInternal;

import plugin.ChannelPlugin;

import remoteconfig.RemoteConfig;

import tasks.Continuation;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

import taskutil.TaskUtils;

/**
 * Shared callback object; {@code kind} selects which target the callback acts on.
 */
public final class CallbackAdapter implements PageTipsView.OnBtnClickListener, Host.HostListener, AnimationBackendFactory,
        EventStore.Function, PlayerInternal.PlaybackInfoUpdateListener, Deferred.DeferredHandler, Continuation,
        MessageChannel.MessageHandler {
    /**
     * Set only by the constructor. Each callback method casts target to one fixed type, so a
     * method must only be called on an instance built with the matching constructor, or it throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    @Override
    public void onClick(View v) {
        BilipayBaseToolbarActivity.dispatchTipsClick((BilipayBaseToolbarActivity) this.target, v);
    }

    @Override
    public Object then(Task task) {
        // Only kind 7 has its own branch. Every other kind, including 8, falls through to the
        // remote-config branch and casts target to RemoteConfig.
        switch (this.kind) {
            case 7: {
                // Forwards the outcome of the task to the completion source.
                TaskCompletionSource completionSource = (TaskCompletionSource) this.target;
                ExecutorService executorService = TaskUtils.EXECUTOR;
                if (task.isSuccessful()) {
                    completionSource.setResult(task.getResult());
                } else {
                    Exception exception = task.getException();
                    // A failed task must carry an exception. requireNonNull throws
                    // NullPointerException rather than passing null to setException.
                    Objects.requireNonNull(exception);
                    completionSource.setException(exception);
                }
                return null;
            }
            default: {
                RemoteConfig remoteConfig = (RemoteConfig) this.target;
                Objects.requireNonNull(remoteConfig);
                boolean activated;
                // On success, the in-memory cached container is reset to a completed null task and
                // its backing file is deleted. Each change is made while holding that client's own
                // monitor.
                if (task.isSuccessful()) {
                    ConfigCacheClient cacheClient = remoteConfig.activatedConfigsCache;
                    synchronized (cacheClient) {
                        cacheClient.cachedContainerTask = Tasks.forResult(null);
                    }
                    ConfigStorageClient storageClient = cacheClient.storageClient;
                    synchronized (storageClient) {
                        storageClient.context.deleteFile(storageClient.fileName);
                    }
                    // A null result still counts as activated. Only the experiment update is
                    // skipped.
                    if (task.getResult() != null) {
                        JSONArray experiments = ((ConfigContainer) task.getResult()).abtExperiments;
                        if (remoteConfig.experimentsClient != null) {
                            // Parse and update failures are logged and swallowed. They never turn
                            // a successful activation into false.
                            try {
                                List<Map<String, String>> e = RemoteConfig.toExperimentInfoMaps(experiments);
                                remoteConfig.experimentsClient.replaceAllExperiments(e);
                            } catch (JSONException e2) {
                                Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e2);
                            } catch (AbtException e3) {
                                Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e3);
                            }
                        }
                    } else {
                        Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
                    }
                    activated = true;
                } else {
                    activated = false;
                }
                // Becomes the continuation's result: true exactly when the task succeeded,
                // otherwise false.
                return activated;
            }
        }
    }

    @Override
    public void handle(Provider provider) {
        AnalyticsDeferredProxy proxy = (AnalyticsDeferredProxy) this.target;
        Objects.requireNonNull(proxy);
        Logger logger = Logger.INSTANCE;
        logger.debug("AnalyticsConnector now available.");
        // Called once the deferred connector becomes available. Until then, the proxy keeps
        // collecting breadcrumb handlers.
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) provider.get();
        AnalyticsEventLogger eventLogger = new AnalyticsEventLogger(analyticsConnector);
        CrashlyticsAnalyticsListener listener = new CrashlyticsAnalyticsListener();
        // The "clx" origin is tried first. "crash" is tried only if that registration returns
        // null. Null after both attempts means no listener could be attached.
        AnalyticsConnector.AnalyticsConnectorHandle handle = analyticsConnector.registerListener("clx", listener);
        if (handle == null) {
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            handle = analyticsConnector.registerListener("crash", listener);
            if (handle != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (handle != null) {
            logger.debug("Registered Firebase Analytics listener.");
            BreadcrumbReceiver receiver = new BreadcrumbReceiver();
            // Wraps the plain event logger with a 500 millisecond bound.
            BlockingAnalyticsEventLogger blockingLogger = new BlockingAnalyticsEventLogger(eventLogger, 500, TimeUnit.MILLISECONDS);
            // Moves the handlers already queued on the proxy into the new receiver, then points
            // the listener and proxy at the new sinks. All of this happens under the proxy's
            // monitor, so it is atomic with respect to other code synchronizing on the proxy.
            synchronized (proxy) {
                for (BreadcrumbHandler handler : proxy.breadcrumbHandlers) {
                    receiver.registerBreadcrumbHandler(handler);
                }
                listener.breadcrumbReceiver = receiver;
                listener.eventReceiver = blockingLogger;
                proxy.breadcrumbSource = receiver;
                proxy.analyticsEventLogger = blockingLogger;
            }
            return;
        }
        logger.warn("Could not register Firebase Analytics listener; a listener is already registered.");
    }

    public CallbackAdapter(BilipayBaseToolbarActivity target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackAdapter(RemoteConfig target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackAdapter(TaskCompletionSource target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackAdapter(HostClient.Connection target) {
        this.kind = 1;
        this.target = target;
    }

    public CallbackAdapter(ChannelPlugin target) {
        this.kind = 9;
        this.target = target;
    }

    public CallbackAdapter(AnimatedFactoryProvider target) {
        this.kind = 2;
        this.target = target;
    }

    public CallbackAdapter(AnalyticsDeferredProxy target) {
        this.kind = 6;
        this.target = target;
    }

    public CallbackAdapter(PlayerImpl target) {
        this.kind = 5;
        this.target = target;
    }

    @Override
    public final AnimatedDrawableBackend createBackend(AnimatedImageResult animatedImageResult, Rect rect) {
        AnimatedFactoryProvider provider = (AnimatedFactoryProvider) this.target;
        AnimatedFactoryProvider.Companion companion = AnimatedFactoryProvider.Companion;
        Intrinsics.checkNotNullParameter(provider, "this$0");
        AnimatedDrawableUtil animatedDrawableUtil = new AnimatedDrawableUtil();
        com.facebook.imagepipeline.core.b_2 executorSupplier = provider.executorSupplier.getValue();
        return new DefaultAnimatedDrawableBackend(animatedDrawableUtil, animatedImageResult, rect, false);
    }

    @Override
    public final Object apply(Object obj) {
        EventStore eventStore = (EventStore) this.target;
        Cursor cursor = (Cursor) obj;
        EventEncoding encoding = EventStore.DEFAULT_ENCODING;
        Objects.requireNonNull(eventStore);
        // Each row is read as (count at column 0, log source at column 1) and recorded as dropped
        // for reaching the retry limit. An empty cursor records nothing, and the cursor is not
        // closed here.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String logSource = cursor.getString(1);
            eventStore.recordDroppedEvents(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, logSource);
        }
        return null;
    }
}
