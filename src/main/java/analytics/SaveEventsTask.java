/*
 * Batch counterpart of SaveEventTask: FireEventsTask posts it to the neuron handler when both
 * service starts fail and lost-event saving is on, and it passes the whole remaining list to the
 * NeuronHandler singleton's produceEvents.
 */
package analytics;

import android.content.Context;

import app.event.NeuronEvent;
import app.neuron.NeuronHandler;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveEventsTask implements Runnable {

    public final EventDispatcher dispatcher;
    public final ArrayList<NeuronEvent> events;

    public SaveEventsTask(EventDispatcher dispatcher, ArrayList<NeuronEvent> events) {
        this.dispatcher = dispatcher;
        this.events = events;
    }

    @Override public void run() {
        Context context = dispatcher.context;
        AtomicBoolean initialized = NeuronHandler.initialized;
        NeuronHandler.InstanceHolder.INSTANCE.produceEvents(events);
    }
}
