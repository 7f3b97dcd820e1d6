package app.codec2;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Handlers on worker threads, one thread per id and made on first use: 0 is the background
 * thread, 1 the neuron thread that records, stores and uploads events.
 */
public final class HandlerFactory {
    private static final Handler[] HANDLERS = new Handler[2];

    public static synchronized Handler get(int id) {
        if (HANDLERS[id] == null) {
            HandlerThread thread = new HandlerThread(id == 1 ? "neuron" : "neuron.bg");
            thread.start();
            HANDLERS[id] = new Handler(thread.getLooper());
        }
        return HANDLERS[id];
    }
}
