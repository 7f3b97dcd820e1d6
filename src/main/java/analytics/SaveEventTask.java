/*
 * Runnable that fireEvent posts to the dispatcher's neuron handler when no service could be
 * started and lost-event saving is on; it hands the one event to the NeuronHandler singleton
 * through addEvent.
 */
package analytics;

import android.content.Context;

import app.event.NeuronEvent;
import app.neuron.NeuronHandler;

import java.util.concurrent.atomic.AtomicBoolean;

public class SaveEventTask implements Runnable {

    public final EventDispatcher dispatcher;
    public final NeuronEvent event;

    public SaveEventTask(EventDispatcher dispatcher, NeuronEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override public void run() {
        Context context = dispatcher.context;
        AtomicBoolean initialized = NeuronHandler.initialized;
        NeuronHandler.InstanceHolder.INSTANCE.addEvent(event);
    }
}
