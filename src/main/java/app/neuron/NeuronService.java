/*
 * Abstract started service that queues each received intent as an IntentTask on handler 1 and
 * stops itself after a quiet period. Every start cancels the pending stop, so the service lives
 * 120 seconds after the latest intent, or 30 seconds after a null-intent start. Binding is not
 * supported. filterEvents is the static helper IntentTask uses to drop null events and, when the
 * delegate does not keep event policy, reset each event's policy to -1.
 */
package app.neuron;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.executor.MainThreadExecutor;
import app.codec2.NeuronManager;
import app.event.NeuronEvent;
import app.log2.Logger2;

public abstract class NeuronService extends Service {

    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            NeuronService.this.stopSelf();
        }
    };
    public final boolean debugEnabled;

    public NeuronService() {
        this.debugEnabled = NeuronManager.getInstance().getConfig().enableLogging;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        Handler handler = MainThreadExecutor.handler(1);
        handler.removeCallbacks(this.stopTask);
        if (null != intent) {
            handler.post(new IntentTask(this, intent));
            handler.postDelayed(stopTask, 120000L);
        } else {
            handler.postDelayed(stopTask, 30000L);
        }
        // The system does not recreate the service after killing it.
        return Service.START_NOT_STICKY;
    }

    /**
     * Returns a new list, or null for null input.
     */
    public static List<NeuronEvent> filterEvents(NeuronService service, List<NeuronEvent> events) {
        if (events == null) {
            return null;
        }
        List<NeuronEvent> filtered = new ArrayList<>();
        for (NeuronEvent item : events) {
            if (null == item) {
                Logger2.error("neuron.service", "Receive null item from list.");
                continue;
            }
            if (!NeuronManager.getInstance().delegate.keepEventPolicy()) {
                item.policy = -1;
            }
            filtered.add(item);
        }
        return filtered;
    }
}
