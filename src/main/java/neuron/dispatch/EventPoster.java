/*
 * Decides whether a list of queued events should be uploaded now. If so, it splits the list into
 * packages, sends each as an HTTP POST and reports one ConsumeResult per package to the callback
 * held by ConfigHolder. The decision uses the mode argument, the network type, mobile traffic
 * already counted in the shared PosterState statistics, the list size and the time since the last
 * stats update. ConfigHolder also supplies the OkHttp client, debug flag and redirect settings,
 * and postEvents may replace its client as a side effect. Early failures are reported with
 * negative status codes instead of HTTP codes.
 */
package neuron.dispatch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.media.MessageBuilders;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import analytics.NeuronConfig;

import analytics.NeuronClient;

import app.codec2.NeuronManager;
import app.config.SdkUtils;
import app.context.AppContext;
import app.event.NeuronEvent;
import app.log2.Logger2;
import app.neuron.event.NeuronSerializer;
import app.neuron2.NeuronMonitor;
import app.policy.PolicyRegistry;
import app.policy.PolicyRule;
import app.util.LogStringBuilder;

import com.bilibili.lib.neuron.internal.exception.NeuronException;
import com.bilibili.lib.neuron.model.config.RedirectConfig;

import httpclient.HttpClientProvider;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.stats.NeuronLimits;
import app.stats.PackageStats;

import tracker.TrackerEvent;

import upload.ConfigHolder;
import upload.EventBatch;
import upload.PosterState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class EventPoster {
    /**
     * Read once at construction from the manager and may be null; it is used only at the end of
     * postEvents to decide whether slow events are logged.
     */
    public final NeuronConfig config = NeuronManager.getInstance().getConfig();

    /**
     * Declared as Poster, but postEvents casts it to ConfigHolder, so any replacement must be a
     * ConfigHolder.
     */
    @NonNull
    public Poster poster;

    public EventPoster(EventListener dispatchListener) {
        this.poster = new ConfigHolder(dispatchListener);
    }

    /**
     * i selects the upload mode: 1 and 2 skip the traffic and timing checks, and 2 may also switch
     * to an endpoint supplied by the delegate. Nothing is sent, logged or reported for an empty
     * list.
     */
    public void postEvents(int i, @NonNull List<NeuronEvent> list) {
        boolean z;
        boolean z2;
        boolean z3;
        String endpoint;
        ConsumeResult consumeResult;
        int size = list.size();
        ConfigHolder rVar = (ConfigHolder) this.poster;

        PosterState sVar = rVar.state;
        Objects.requireNonNull(sVar);
        // z3 ends up true only when the list is non-empty and either the mode or the checks below
        // allow sending.
        if (size != 0) {
            List<PolicyRule> list2 = PolicyRegistry.policies;
            if ((i == 1 || i == 2) ? true : false) {
                z = true;
            } else {
                // Without an application context or connectivity service, the device is treated as
                // not being on a mobile network.
                Context context = AppContext.getApplication();
                if (context != null) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo;
                    if (connectivityManager != null) {
                        networkInfo = connectivityManager.getActiveNetworkInfo();
                    } else {
                        networkInfo = null;
                    }
                    boolean z5 = false;
                    if (networkInfo != null && networkInfo.isConnected()) {
                        int type = networkInfo.getType();
                        // mobile network types
                        if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_MOBILE_MMS || type == ConnectivityManager.TYPE_MOBILE_SUPL || type == ConnectivityManager.TYPE_MOBILE_DUN || type == ConnectivityManager.TYPE_MOBILE_HIPRI || type == ConnectivityManager.TYPE_WIMAX) {
                            z5 = true;
                        }
                    }
                    z2 = z5;
                } else {
                    z2 = false;
                }
                PackageStats aVar = sVar.stats;
                // Records the network type in the shared stats as a side effect, even when the
                // upload is later skipped.
                aVar.onMobile = z2;
                boolean limitReached = false;
                if (z2) {
                    long bytes = aVar.mobileStats.bytes;
                    Objects.requireNonNull(sVar.limits);
                    // mobile traffic limit of 10 MB
                    limitReached = bytes >= 10485760;
                }
                // Once the counted mobile bytes reach the limit, nothing is sent while on a mobile
                // network; other networks skip this check.
                if (limitReached) {
                    z = false;
                } else {
                    Objects.requireNonNull(sVar.limits);
                    // Small lists wait: up to 20 events are sent only if more than 600000 ms (ten
                    // minutes) have passed since stats.lastUpdateTime. For example, 15 events with
                    // the last update five minutes ago are held back, while 21 events go out at
                    // once.
                    if (size <= 20) {
                        long elapsed = System.currentTimeMillis() - sVar.stats.lastUpdateTime;
                        Objects.requireNonNull(sVar.limits);
                        z = elapsed > 600000;
                    } else {
                        z = true;
                    }
                }
            }
            z3 = z;
        } else {
            z3 = false;
        }
        if (rVar.debugEnabled) {
            StringBuilder a = LogStringBuilder.create("Handle events=", size, ", policy=");
            a.append(SdkUtils.modeName(i));
            a.append(", should continue=");
            a.append(z3);
            Logger2.info("neuron.poster", a.toString());
        }
        if (z3) {
            ConfigHolder rVar2 = (ConfigHolder) this.poster;
            Objects.requireNonNull(rVar2);
            String appKey = NeuronManager.getInstance().getAppKey();
            // Without an app key no request is made, and the whole list is reported once with
            // status -2.
            if (TextUtils.isEmpty(appKey)) {
                rVar2.callback.onResult(new ConsumeResult(list, -2));
            } else {
                boolean z7 = NeuronClient.getInstance().isTesting;
                NeuronConfig config3 = NeuronManager.getInstance().getConfig();
                NeuronLimits limits = NeuronLimits.INSTANCE;
                int maxEvents = NeuronLimits.batchSize;
                Objects.requireNonNull(config3);
                // r picks the scheme: https normally, plain http when the client is in testing
                // mode.
                boolean r = !z7;
                boolean isEnabledReport = NeuronManager.getInstance().delegate.isReportEnabled();
                ArrayList<EventBatch> arrayList3 = new ArrayList<>();
                List<NeuronEvent> arrayList4 = new ArrayList<>();
                // split the events into packages of at most maxEvents
                for (NeuronEvent eventVar : list) {
                    // Fills the current package until it holds maxEvents, then closes it and
                    // starts a new one with the event that did not fit. With a batch size of 50,
                    // 120 events give packages of 50, 50 and 20.
                    if (arrayList4.size() < maxEvents) {
                        arrayList4.add(eventVar);
                    } else {
                        // The delegate endpoint replaces the default path only when i is 2 and the
                        // delegate returns a non-null value; every other mode uses the default.
                        arrayList3.add(new EventBatch((r ? "https://" : "http://") + ((i == 1 || i != 2 || (endpoint = NeuronManager.getInstance().delegate.getEndpoint()) == null) ? "www.tracker.example/twirp/log.v1.Neuron/Log" : endpoint), arrayList4, isEnabledReport));
                        ArrayList<NeuronEvent> arrayList5 = new ArrayList<>();
                        arrayList5.add(eventVar);
                        arrayList4 = arrayList5;
                    }
                }
                // Adds the last package, which holds the events left after the last full one.
                if (arrayList4.size() > 0) {
                    arrayList3.add(new EventBatch((r ? "https://" : "http://") + ((i == 1 || i != 2 || (endpoint = NeuronManager.getInstance().delegate.getEndpoint()) == null) ? "www.tracker.example/twirp/log.v1.Neuron/Log" : endpoint), arrayList4, isEnabledReport));
                }
                if (rVar2.debugEnabled) {
                    StringBuilder a2 = MessageBuilders.start("Handle events=");
                    a2.append(list.size());
                    a2.append(", policy=");
                    a2.append(SdkUtils.modeName(i));
                    a2.append(", split to packages=");
                    a2.append(arrayList3.size());
                    Logger2.info("neuron.poster", a2.toString());
                }
                if (arrayList3.isEmpty()) {
                    rVar2.callback.onResult(new ConsumeResult(list, -3));
                } else {
                    for (EventBatch eventBatch : arrayList3) {
                        try {
                            // Serialization errors surface as NeuronException and are caught at
                            // the end of this loop body. The package is then reported with status
                            // -6 and no request is made.
                            byte[] serialize = NeuronSerializer.serialize(eventBatch);
                            int length = serialize.length;
                            // The tracker record collects the URL, body size, start time, status,
                            // duration and any error for this package.
                            TrackerEvent.Builder trackerBuilder = new TrackerEvent.Builder(eventBatch.url);
                            trackerBuilder.contentLength = length;
                            RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), serialize);
                            Request.Builder a3 = new Request.Builder();
                            a3.url(eventBatch.url);
                            a3.method("POST", requestBody);
                            // The header carries the number of events in this package.
                            a3.header("Neuron-Events", String.valueOf(eventBatch.events.size()));
                            if (eventBatch.gzip) {
                                a3.addHeader("Content-Encoding", "gzip");
                            }
                            String url = eventBatch.url;
                            try {
                                // Redirect handling runs only in testing mode, and the flag is
                                // refreshed for every package.
                                rVar2.redirectEnabled = NeuronClient.getInstance().isTesting;
                                if (rVar2.redirectEnabled) {
                                    Uri uri = Uri.parse(url);
                                    String authority = uri.getAuthority();
                                    // replace the default client with one using shorter timeouts
                                    if (rVar2.redirectEnabled && rVar2.client.connectTimeoutMillis() == 60000) {
                                        OkHttpClient defaultClient = HttpClientProvider.get();
                                        OkHttpClient.Builder clientBuilder = defaultClient.newBuilder();
                                        if (!rVar2.debugEnabled && !rVar2.redirectEnabled) {
                                            TimeUnit unit = TimeUnit.MILLISECONDS;
                                            clientBuilder.connectTimeout(60000L, unit);
                                            clientBuilder.writeTimeout(60000L, unit);
                                            clientBuilder.readTimeout(60000L, unit);
                                        } else {
                                            TimeUnit unit = TimeUnit.MILLISECONDS;
                                            clientBuilder.connectTimeout(6000L, unit);
                                            clientBuilder.writeTimeout(6000L, unit);
                                            clientBuilder.readTimeout(6000L, unit);
                                        }
                                        // The rebuilt client stays in the ConfigHolder and serves
                                        // later packages and calls.
                                        rVar2.client = clientBuilder.build();
                                    }
                                    // applyRedirect is tried first. Only when it returns false is
                                    // the host looked up in redirectConfig, and only a config with
                                    // a uuid and a matching host rewrites the request.
                                    if (!rVar2.applyRedirect(a3, uri, authority)) {
                                        RedirectConfig redirectConfig = rVar2.redirectConfig;
                                        if (redirectConfig != null && redirectConfig.uuid != null) {
                                            String host = redirectConfig.redirect(authority);
                                            if (host != null) {
                                                rVar2.redirectRequest(a3, uri, authority, host, rVar2.redirectConfig.uuid);
                                            }
                                        }
                                    }
                                }
                            } catch (Throwable th) {
                                // Any failure while redirecting is logged, and the request goes
                                // ahead as built so far.
                                Logger2.impl.log(Log.ERROR, "neuron.poster", "Try redirect http poster with exception %s.", th.toString());
                            }
                            long currentTimeMillis = System.currentTimeMillis();
                            trackerBuilder.timestamp = currentTimeMillis;
                            Response httpResponse = null;
                            int statusCode;
                            try {
                                // Executes synchronously, so postEvents blocks the calling thread
                                // for each package in turn.
                                httpResponse = rVar2.client.newCall(a3.build()).execute();
                                statusCode = httpResponse.code();
                                trackerBuilder.statusCode = statusCode;
                                // On success, duration comes from OkHttp's sent and received
                                // timestamps; on failure it is the wall-clock time since the
                                // start.
                                trackerBuilder.duration = httpResponse.receivedResponseAtMillis() - httpResponse.sentRequestAtMillis();
                                Logger2.debug("neuron.poster", "Send package with events=" + eventBatch.events.size() + ", bytes=" + length + ", statusCode=" + statusCode + ", sn=" + eventBatch.getSn());
                                if (rVar2.debugEnabled) {
                                    for (NeuronEvent neuronEvent : eventBatch.events) {
                                        long currentTimeMillis2 = System.currentTimeMillis() - neuronEvent.cTime;
                                        // In debug mode, events created more than 10 s before the
                                        // response are logged with their age in whole seconds.
                                        if (currentTimeMillis2 > 10000) {
                                            StringBuilder a4 = new StringBuilder();
                                            a4.append("ERROR Neuron.Debug: postByProtocol eventId ");
                                            a4.append(neuronEvent.cTime);
                                            a4.append("  SN :: ");
                                            a4.append(neuronEvent.sn);
                                            a4.append(" COST ::");
                                            a4.append(currentTimeMillis2 / 1000);
                                            Logger2.error("neuron.poster", a4.toString());
                                        }
                                    }
                                }
                            } catch (IOException e) {
                                // I/O failures give status -5 and any other throwable gives -4; in
                                // both cases the tracker record gets -1 and the error.
                                Object[] objArr = {e.toString()};
                                Logger2.impl.log(Log.ERROR, "neuron.poster", "Send package failed with exception %s.", objArr);
                                trackerBuilder.statusCode = -1;
                                trackerBuilder.error = e;
                                trackerBuilder.duration = System.currentTimeMillis() - currentTimeMillis;
                                statusCode = -5;
                            } catch (Throwable th2) {
                                trackerBuilder.statusCode = -1;
                                trackerBuilder.error = th2;
                                trackerBuilder.duration = System.currentTimeMillis() - currentTimeMillis;
                                statusCode = -4;
                            } finally {
                                // The response is closed whether or not reading it succeeded.
                                if (httpResponse != null) {
                                    httpResponse.close();
                                }
                            }
                            // Each package gets its own result, carrying the serialized size and
                            // the tracker record.
                            consumeResult = new ConsumeResult(eventBatch.events, length, statusCode, new TrackerEvent(trackerBuilder, null));
                        } catch (NeuronException e2) {
                            Logger2.warn("neuron.poster", e2.getLocalizedMessage());
                            NeuronMonitor.SingletonHolder.INSTANCE.reportInternalException(e2);
                            consumeResult = new ConsumeResult(eventBatch.events, -6);
                        }
                        // The callback runs once per package, in package order, on this thread.
                        rVar2.callback.onResult(consumeResult);
                    }
                }
            }
            // Runs whenever sending was allowed, after the app-key check and any packages. It
            // flags events from the whole list that are more than 10 s old, using the consumer log
            // tag.
            NeuronConfig aVar3 = this.config;
            if (aVar3 != null && aVar3.enableReport) {
                for (NeuronEvent neuronEvent2 : list) {
                    long currentTimeMillis3 = System.currentTimeMillis() - neuronEvent2.cTime;
                    if (currentTimeMillis3 > 10000) {
                        StringBuilder a6 = MessageBuilders.start("ERROR Neuron.Debug: consume eventId ");
                        a6.append(neuronEvent2.cTime);
                        a6.append("  SN :: ");
                        a6.append(neuronEvent2.sn);
                        a6.append(" COST ::");
                        a6.append(currentTimeMillis3 / 1000);
                        Logger2.error("neuron.consumer", a6.toString());
                    }
                }
            }
        }
    }
}
