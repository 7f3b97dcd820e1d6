/*
 * Central singleton that stamps events with sequence numbers, stores them, hands stored batches to
 * an EventPoster for upload, and records the results. Incoming events enter through produceEvents,
 * which persists the counter and the events. When high-priority consumption is enabled, it also
 * posts the list at once if any event is flagged deferred. A looping poll message calls
 * consumeEvents once per traffic-policy interval; each run posts policy 1 and policy 0 batches,
 * and a policy 2 batch only every few polls. The poster reports back through onResult, which
 * updates storage, package statistics, congestion limits, a debug-only broadcast and monitor
 * tracking, in that order.
 */
package app.neuron;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.api.NeuronWatcher;
import com.bilibili.lib.neuron.internal.storage.INeuronStorage;
import com.bilibili.lib.neuron.internal.storage.NeuronStorageManager;

import analytics.NeuronClient;
import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.event.NeuronEvent;
import app.log2.Logger2;
import app.neuron2.NeuronMonitor;
import app.parser.StringParser;
import app.policy.PolicyFormatter;
import app.sequence.Sequencer;
import app.stats.NeuronLimits;
import app.stats.PackageStats;
import neuron.dispatch.ConsumeResult;
import neuron.dispatch.EventListener;
import neuron.dispatch.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class NeuronHandler implements EventListener {

    /**
     * Used as the message's what value so schedulePoll can tell whether a poll is already pending.
     */
    private static final int MSG_POLL = 2237235;
    /**
     * Set only at the end of the constructor, after the first poll has been scheduled.
     */
    public static AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Incremented by each poll run; consumeEvents uses it to space out policy 2 batches.
     */
    public int pollCount;
    public final INeuronStorage storage;
    public final EventPoster dispatcher;
    public final Handler handler;
    public final Sequencer sequencer;
    public final PackageStats statistics;
    public final NeuronLimits trafficPolicy;
    public final NeuronMonitor monitor;
    public final boolean debugEnabled;
    public final boolean consumeEnabled;

    /**
     * Private, so the only instance is InstanceHolder.INSTANCE; creating it schedules the first
     * poll, so touching the singleton starts the polling loop.
     */
    private NeuronHandler() {
        this.storage = new NeuronStorageManager();
        this.sequencer = new Sequencer(storage);
        this.dispatcher = new EventPoster(this);
        this.handler = MainThreadExecutor.handler(1);
        this.statistics = PackageStats.InstanceHolder.INSTANCE;
        this.trafficPolicy = NeuronLimits.INSTANCE;
        this.monitor = NeuronMonitor.SingletonHolder.INSTANCE;
        this.debugEnabled = NeuronManager.getInstance().getConfig().enableLogging;
        this.consumeEnabled = NeuronManager.getInstance().delegate.isConsumeHighPriority();
        schedulePoll();
        initialized.set(true);
    }

    public void addEvent(NeuronEvent event) {
        List<NeuronEvent> arrayList = new ArrayList<>();
        arrayList.add(event);
        this.produceEvents(arrayList);
    }

    /**
     * Assigns consecutive numbers from the sequencer's current sn; with sn=10 and three events
     * they get 10, 11 and 12, and sn ends at 13.
     */
    public void produceEvents(List<NeuronEvent> events) {
        Sequencer seq = this.sequencer;
        long from = seq.sn;
        for (NeuronEvent event : events) {
            event.sn = seq.sn++;
            event.snGenTime = System.currentTimeMillis();
            // In testing mode every event's policy is overwritten with 1, whatever it carried.
            if (NeuronClient.getInstance().isTesting) {
                event.policy = 1;
            }
        }
        // Saved once per batch, before the events themselves are stored.
        seq.storage.saveSn(seq.sn);
        if (seq.debug) {
            Logger2.printer.printf(2, "neuron.producer",
                    "Produce events=%d, sn from=%d, to=%d.",
                    new Object[]{events.size(), from, seq.sn - 1L});
        }
        this.storage.save(events);
        // With high-priority consumption off, stored events wait for the next poll.
        if (!this.consumeEnabled) {
            return;
        }
        // One deferred event is enough to post the whole list, not just the flagged ones, and
        // always under policy 1.
        boolean deferred = false;
        for (NeuronEvent event : events) {
            if (event.deferred) { deferred = true; break; }
        }
        if (deferred) {
            Logger2.info("neuron.handler", "find high priority,consume");
            this.dispatcher.postEvents(1, events);
        }
    }

    /**
     * Called with the outcome of one upload. Storage is updated first, so the events are marked by
     * success before any statistics or limits change.
     */
    @Override
    public void onResult(@NonNull ConsumeResult result) {
        // update db
        this.storage.update(result.events, result.isSuccess());
        // update statistics
        PackageStats stats = this.statistics;
        // The first event's value stands for the policy of the whole result.
        int policy = result.getFirstEventValue();
        boolean success = result.isSuccess();
        int contentLength = result.contentLength;

        // Results with policy 1 or 2 leave lastUpdateTime unchanged; all other policies refresh
        // it.
        if (policy != 1 && policy != 2) {
            stats.lastUpdateTime = System.currentTimeMillis();
        }
        // Bytes and requests are counted whether or not the upload succeeded; failures are added
        // again to the failed counters below.
        stats.totalBytes += contentLength;
        stats.totalRequests++;
        // While on mobile, mobile usage is updated and saved on every result.
        if (stats.onMobile) {
            stats.mobileStats.updateWDateCheck(contentLength);
            stats.mobileStatsStorage.saveMobileStats(stats.mobileStats);
        }

        if (!success) {
            stats.failedRequests++;
            stats.failedBytes += contentLength;
        }

        if (stats.debug) {
            Logger2.debug("neuron.statistics", "Update statistics, mTotalBytes=" +
                    stats.totalBytes + ", mFailedBytes=" + stats.failedBytes + ", mTotalRequests=" +
                    stats.totalRequests + ", mFailedRequests=" + stats.failedRequests);
        }

        // update traffic policy
        NeuronLimits traffic = this.trafficPolicy;
        // Any 5xx status or status 449 counts as congestion; other failures leave the limits
        // untouched.
        boolean congestion = result.statusCode >= 500 || 449 == result.statusCode;
        if (congestion) { // 错误降级
            if (congestion) {
                // Congestion always drops the package size to its minimum.
                NeuronLimits.packageSize = NeuronLimits.minPackageSize;
            }

            // The interval grows only while below maxInterval. The second assignment adds a random
            // 0 to randomStep-1 on top of the step, so 5000 with step 1000 and a draw of 300
            // becomes 6300. Because the check comes before the increase, one step can carry it
            // past maxInterval.
            if (traffic.getInterval() < NeuronLimits.maxInterval) {
                NeuronLimits.interval = NeuronLimits.intervalStep + traffic.getInterval();
                // 逐级随机递增
                NeuronLimits.interval = traffic.getInterval() + new Random().nextInt(NeuronLimits.randomStep);
            }

            // Halves while above the package size: 40 with a package size of 10 becomes 20, then
            // 10, then stays at 10.
            if (NeuronLimits.batchSize > NeuronLimits.packageSize) {
                NeuronLimits.batchSize = NeuronLimits.batchSize / 2;
            }
            Logger2.warn("neuron.traffic", "Traffic policy updated by congestion interval=" +
                    traffic.getInterval() + ", batchSize=" + NeuronLimits.batchSize + ", packageSize=" + NeuronLimits.packageSize);
        }

        // notify observers
        Logger2.log("NeuronWatcher", "notifyObservers: ");
        Application application = AppContext.getApplication();
        // only debuggable builds (ApplicationInfo.FLAG_DEBUGGABLE)
        if (application != null && (application.getApplicationInfo().flags & 2) != 0) {
            // The action is scoped to the app's package, and the intent is explicit to
            // NeuronWatcher within that package.
            String action = application.getPackageName() + ".action.NEURON_WATCHER";
            Intent intent = new Intent(action);
            intent.putExtra("type", 2);
            intent.putExtra("data", result);
            intent.putExtra("pid", android.os.Process.myPid());
            intent.setPackage(application.getPackageName());
            intent.setClass(application, NeuronWatcher.class);
            // A failed broadcast is only logged, so monitor tracking below still runs.
            try {
                application.sendBroadcast(intent);
            } catch (Throwable e) {
                Logger2.exception("NeuronWatcher", "sendBroadcast", e);
            }
        }

        // update monitor
        NeuronMonitor monitor = this.monitor;
        // Recomputed from the same result, so the values match those used for the statistics
        // above.
        policy = result.getFirstEventValue();
        success = result.isSuccess();
        int count = result.events.size();

        // Testing mode skips monitor logging and tracking entirely.
        if (NeuronClient.getInstance().isTesting) {
            return;
        }

        if (monitor.debugEnabled) {
            Logger2.printer.printf(2, "neuron.monitor",
                    "Add statistics event, policy=%s, success=%b, count=%d.",
                    new Object[]{PolicyFormatter.describe(policy), success, count});
        }

        // The debug line above is printed even when tracking is disabled.
        if (!monitor.trackEnabled) {
            return;
        }

        // The result is reported under force=policy plus either success=count or failure=count,
        // never both.
        HashMap<String, String> map = new HashMap<>();
        map.put("force", String.valueOf(policy));
        if (success) {
            map.put("success", String.valueOf(count));
        } else {
            map.put("failure", String.valueOf(count));
        }
        map.put("process", AppContext.INSTANCE.getPackageName());
        map.put("thread", Thread.currentThread().getName());
        monitor.track("app.neuron.statistics.track", map);
    }

    /** Start the polling trigger */
    public final void schedulePoll() {
        // Repeated calls do not start a second loop while a poll message is pending.
        if (this.handler.hasMessages(MSG_POLL)) return;
        // pollTask becomes the message callback, and setting what lets hasMessages find it.
        Message msg = Message.obtain(this.handler, this.pollTask);
        msg.what = MSG_POLL;
        // The delay is read on each call, so congestion changes take effect from the next poll.
        this.handler.sendMessageDelayed(msg, trafficPolicy.getInterval());
    }

    /**
     * Each run consumes once and then reschedules itself.
     */
    public final Runnable pollTask = new Runnable() {
        /** Periodically consume events */
        @Override
        public void run() {
            int count = ++pollCount;
            if (NeuronHandler.this.debugEnabled) {
                Logger2.printer.printf(3, "neuron.handler",
                        "Polling to consume neuron events c=%d.", new Object[]{count});
            }
            // Only Exception is caught; an Error escapes before schedulePoll below, so no further
            // poll is queued.
            try {
                consumeEvents(NeuronHandler.this);
            } catch (Exception e) {
                Logger2.error("neuron.handler", e.getMessage());
            }
            NeuronHandler.this.schedulePoll();
        }
    };

    public static void consumeEvents(NeuronHandler handler) {
        // A missing application context, manager or active network all count as unavailable.
        boolean available = false;
        Context ctx = AppContext.getApplication();
        if (ctx != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            if (connectivityManager != null) {
                try {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (networkInfo != null && networkInfo.isConnected()) {
                available = true;
            }
        }
        // Nothing is posted while offline, but the caller still schedules the next poll.
        if (!available) {
            Logger2.warn("neuron.handler", "Neuron.Debug: ERROR Neuron: Network disconnected ");
            return;
        }

        // The same batch size applies to all three policies in this run.
        int batchSize = NeuronLimits.batchSize;
        // Policy 1 events are posted on every poll.
        handler.dispatcher.postEvents(1, handler.storage.retrieve(1, batchSize));
        int sleepPoll = handler.pollCount;
        NeuronLimits limits = handler.trafficPolicy;
        int sub_poll;
        try {
            // The realtime interval is taken in seconds; a null or unparsable value falls back to
            // 10.
            String s = NeuronManager.getInstance().delegate.getRealtimeInterval();
            int i = 10; // seconds
            if (s != null) {
                Integer parsed = StringParser.parseIntOrNull(s);
                if (parsed != null) {
                    i = parsed;
                }
            }
            // Converts seconds to a number of polls. With 10 s and a 2000 ms interval this gives
            // 5, so policy 2 is posted every fifth poll. An interval longer than 10 s gives 0,
            // which is raised to 1. A zero interval throws and is caught, which also gives 1.
            sub_poll = (int) ((long) i * 1000L / (long) limits.getInterval());
            if (sub_poll <= 0) {
                sub_poll = 1;
            }
        } catch (Exception e) {
            Logger2.error("neuron.traffic", e.toString());
            sub_poll = 1;
        }
        // For example, with sub_poll 5, pollCount values 5, 10, 15 post policy 2.
        if (sleepPoll % sub_poll == 0) {
            handler.dispatcher.postEvents(2, handler.storage.retrieve(2, batchSize));
        }

        // Policy 0 is posted on every poll, after the other two.
        handler.dispatcher.postEvents(0, handler.storage.retrieve(0, batchSize));
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and once, on first access to this class.
     */
    public static class InstanceHolder {
        public static final NeuronHandler INSTANCE = new NeuronHandler();
    }
}
