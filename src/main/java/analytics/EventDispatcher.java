/*
 * Sends analytics events to a service: fireEvent handles one event, while a six-slot buffer
 * collects events that flushPending later drains on a worker thread and hands to FireEventsTask on
 * mainHandler. Every route tries the remote service first and then the local one, and a failed
 * remote start sets the static remoteServiceDisabled, so later sends go straight to the local
 * service. startServiceSafely reports start exceptions to the monitor. When both starts fail, the
 * event goes to the delegate and, if saveLostEvents is set, to a save task posted on
 * neuronHandler.
 */
package analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.event.NeuronEvent;
import app.log2.Logger2;
import app.neuron2.NeuronExceptionMapper;
import app.neuron2.NeuronMonitor;

import com.bilibili.bilipay.normal.DispatchRunnable;
import com.bilibili.lib.neuron.internal.NeuronLocalService;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;
import com.bilibili.lib.neuron.internal.exception.NeuronException;

import java.util.ArrayList;
import java.util.Map;

public class EventDispatcher {
    public final Context context;
    public final boolean debugEnabled, saveLostEvents;
    public final Handler mainHandler, neuronHandler;
    /**
     * Static, so one failed remote start turns remote delivery off for every dispatcher in the
     * process, including FireEventsTask batches; the constructor also overwrites it from the
     * delegate.
     */
    public static boolean remoteServiceDisabled;

    /**
     * Capacity of {@link #eventBuffer}.
     */
    private static final int PENDING_MAX = 6;

    /**
     * Events waiting to be sent; the first {@link #pendingCount} slots are in use.
     */
    public final NeuronEvent[] eventBuffer;

    /**
     * Number of events currently buffered in {@link #eventBuffer}.
     */
    public int pendingCount;

    /**
     * Flushes the buffered events when any are pending.
     */
    public Runnable flushTask = new Runnable() {
        @Override public void run() {
            if (pendingCount > 0) {
                flushPending();
            }
        }
    };

    /**
     * Handler 1 becomes neuronHandler, used for lost-event saves, and handler 0 becomes
     * mainHandler, used for dispatch; debugEnabled and saveLostEvents are final copies read once
     * from the NeuronManager singleton here.
     */
    public EventDispatcher(Context context) {
        this.context = context;
        this.neuronHandler = MainThreadExecutor.handler(1);
        this.mainHandler = MainThreadExecutor.handler(0);
        this.eventBuffer = new NeuronEvent[PENDING_MAX];
        this.debugEnabled = NeuronManager.getInstance()
                .getConfig().enableReport;
        this.remoteServiceDisabled = NeuronManager.getInstance()
                .delegate.isRemoteDisabled();
        this.saveLostEvents = NeuronManager.getInstance()
                .delegate.isLostEventSaveEnabled();
    }

    /**
     * Sends a single event to the neuron service.
     *
     * @param event the neuron event to fire
     */
    public final void fireEvent(@NonNull NeuronEvent event) {
        if (debugEnabled) Logger2.info("neuron.client", "Fire single event.");
        Intent intent = new Intent();
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID", event.eventId);
        intent.putExtra("com.bilibili.EXTRA_NEURON_DATA", event);
        // Events marked for the current process skip the remote branch entirely and go straight to
        // the local service start below.
        if (!event.reportInCurrentProcess) {
            if (!remoteServiceDisabled) {
                intent.setClass(context, NeuronRemoteService.class);
                if (startServiceSafely(intent, true)) return;
                remoteServiceDisabled = true; //if start remote service failed, try the local service
            }
        } else {
            android.util.Log.i("neuron.debug", "event.mReportInCurrentProcess :true" + event);
        }
        intent.setClass(context, NeuronLocalService.class);
        if (startServiceSafely(intent, false)) return;
        Logger2.warn("neuron.client", "start service failed : lost event");
        // The delegate always receives the lost event; the database save on the neuron handler happens
        // only when saveLostEvents is set.
        NeuronManager.getInstance().delegate.saveLostEvent(event);
        if (saveLostEvents) {
            neuronHandler.post(new SaveEventTask(this, event));
            Logger2.warn("neuron.debug", "neuron.client lost event saveToDB  : event " + event);
        }
    }

    /**
     * Returns true only when startService returns a non-null component name; a null result gives
     * false without any report, while a thrown exception becomes a NeuronException coded 3003 for
     * remote or 3002 for local, which the monitor logs in debug mode and tracks as a map when
     * tracking is on.
     */
    @UiThread
    public final boolean startServiceSafely(Intent intent, boolean isRemote) {
        try {
            if (context.startService(intent) != null) return true;
        } catch (Exception e) {
            int errorCode;
            if (isRemote) {
                errorCode = 3003;
            } else {
                errorCode = 3002;
            }
            NeuronMonitor monitor = NeuronMonitor.SingletonHolder.INSTANCE;
            NeuronException exception = new NeuronException(e.getMessage(), errorCode);
            if (monitor.trackEnabled) {
                if (monitor.debugEnabled) {
                    Object[] args = {exception.code, exception.getMessage()};
                    Logger2.impl.log(Log.VERBOSE, "neuron.monitor", "Runtime trace error, code=%d, msg=%s.", args);
                }
                Map<String, String> map = NeuronExceptionMapper.toMap(exception);
                monitor.track("app.neruon.internal.track", map);
            }
        }
        return false;
    }

    /**
     * Both branches reset pendingCount to 0 in a finally block, so the buffer counts as empty even
     * if building or posting the batch throws.
     */
    @WorkerThread
    public final void flushPending() {
        if (pendingCount == 1) {
            try {
                NeuronEvent event = eventBuffer[0];
                if (event != null) {
                    mainHandler.post(new DispatchRunnable(this, event));
                }
            } finally {
                eventBuffer[0] = null;
                pendingCount = 0;
            }
        } else {//otherwise send the buffered events as a list.
            try {
                ArrayList<NeuronEvent> events = new ArrayList<>(pendingCount);
                for (int i = 0; i < pendingCount; i++) {
                    NeuronEvent e = eventBuffer[i];
                    // Null slots and events with an empty logId are left out of the batch, but
                    // every slot is cleared; with 3 pending where slot 1 has no logId, the list
                    // holds slots 0 and 2.
                    if (e != null && !TextUtils.isEmpty(e.logId)) events.add(e);
                    eventBuffer[i] = null;
                }
                android.util.Log.i("neuron.debug", "neuron.client fireEventsList ");
                // The service starts happen later inside FireEventsTask on mainHandler, not on
                // this worker thread.
                mainHandler.post(new FireEventsTask(this, events));
            } finally {
                pendingCount = 0;
            }
        }
    }
}
