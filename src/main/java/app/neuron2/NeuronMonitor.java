/*
 * A process-wide monitor that reports internal Neuron exceptions. It reads its flags from
 * NeuronManager's config once, when the singleton is created. reportInternalException logs the
 * exception when logging is on, and also turns it into a tracking event through
 * NeuronExceptionMapper and track when tracking is on. track queues the event on NeuronHandler
 * only after both the application and the handler are initialized.
 */
package app.neuron2;

import android.util.Log;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.exception.NeuronException;

import app.event.NeuronEvent;
import app.codec2.NeuronManager;
import app.context.AppContext;
import app.log2.Logger2;
import app.neuron.NeuronHandler;
import params.NeuronEventParams;

import java.util.Map;

public class NeuronMonitor {

    public final NeuronManager config;

    public final boolean logEnabled;

    public final boolean debugEnabled;

    public final boolean trackEnabled;


    /**
     * The flags are snapshots, so later changes to the config do not reach an existing instance.
     */
    private NeuronMonitor() {
        config = NeuronManager.getInstance();
        logEnabled =  config.getConfig().enableLogging;
        debugEnabled = config.getConfig().enableLogging;
        trackEnabled = config.getConfig().trackEnabled;
    }

    public void reportInternalException(@NonNull NeuronException ex) {
        if (logEnabled) {
            Logger2.INSTANCE.log(Log.VERBOSE, "neuron.monitor", "Add internal exception event, code=%d, msg=%s, count=%d.", ex.code, ex.getMessage(), ex.subCode);
        }

        // The tracking check is independent of logging, so an exception can be tracked without
        // being logged.
        if (trackEnabled) {
            track("app.neruon.internal.track", NeuronExceptionMapper.toMap(ex));
        }
    }

    public final void track(@NonNull String eventId, @NonNull Map<String,String> params) {
        boolean isInit = AppContext.getApplication() != null;
        // When the application or NeuronHandler is not ready yet, the event is dropped without a
        // retry.
        if (isInit && NeuronHandler.initialized.get()) {
            NeuronEventParams data = new NeuronEventParams(false, 5,"001538",eventId,params, 1);
            NeuronHandler.InstanceHolder.INSTANCE.addEvent(new NeuronEvent(data,true));
        }
    }

    /**
     * The instance is created the first time INSTANCE is accessed, and JVM class initialization
     * ensures this happens only once.
     */
    public static class SingletonHolder {
        public static final NeuronMonitor INSTANCE = new NeuronMonitor();
    }
}
