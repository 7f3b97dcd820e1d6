/*
 * Delivers a batch built by EventDispatcher.flushPending. Events flagged for the current process
 * are pulled out of the list and posted one by one as DispatchRunnables, and the rest travel
 * together in one intent, first to the remote service and then, on failure, to the local one. When
 * neither starts, every remaining event goes to the delegate and, if lost-event saving is on, the
 * list is posted to neuronHandler as a SaveEventsTask.
 */
package analytics;

import android.content.Intent;
import android.util.Log;

import app.codec2.NeuronManager;
import app.event.NeuronEvent;
import app.log2.Logger2;

import com.bilibili.bilipay.normal.DispatchRunnable;
import com.bilibili.lib.neuron.internal.NeuronLocalService;
import com.bilibili.lib.neuron.internal.NeuronRemoteService;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A task to fire a specified array list of events, #run() will be executed in {@link
 * EventDispatcher#mainHandler}
 */
public class FireEventsTask implements Runnable {

    public final EventDispatcher dispatcher;
    public final ArrayList<NeuronEvent> events;

    public FireEventsTask(EventDispatcher dispatcher, ArrayList<NeuronEvent> events) {
        this.dispatcher = dispatcher;
        this.events = events;
    }

    @Override public void run() {
        if (dispatcher.debugEnabled) {
            Logger2.info("neuron.client", "Fire " + events.size() + " events.");
        }

        try {
            Intent intent = new Intent();

            // events reported in the current process are dispatched directly
            Iterator<NeuronEvent> eventIterator = events.iterator();
            while (eventIterator.hasNext()) {
                NeuronEvent event = eventIterator.next();
                if (event.reportInCurrentProcess) {
                    dispatcher.mainHandler.post(new DispatchRunnable(this.dispatcher, event));
                    Log.i("neuron.debug", "fire EVENT1 " + event.cTime);
                    // Removing through the iterator keeps these events out of the intent below
                    // without a ConcurrentModificationException; the list passed to the
                    // constructor is changed in place.
                    eventIterator.remove();
                }
            }
            Log.i("neuron.debug", "event list " + events.size());
            intent.putParcelableArrayListExtra("com.bilibili.EXTRA_NEURON_ARRAY_DATA", events);
            Log.i("neuron.debug",
                    "neuron.client mEnableSaveLostEvent " + dispatcher.saveLostEvents);
            // This static flag is shared with fireEvent, so a failure here also makes later single
            // events skip the remote service.
            if (!dispatcher.remoteServiceDisabled) {
                intent.setClass(dispatcher.context, NeuronRemoteService.class);
                if (dispatcher.startServiceSafely(intent, true)) return;
                dispatcher.remoteServiceDisabled =
                        true; // if start remote service failed, try the local service
            }
            intent.setClass(dispatcher.context, NeuronLocalService.class);
            if (dispatcher.startServiceSafely(intent, false)) {
                return;
            }

            //lost events
            Logger2.warn("neuron.client", "start service failed : lost event");
            for (NeuronEvent event : events) {
                NeuronManager.getInstance().delegate.saveLostEvent(event);
            }
            if (dispatcher.saveLostEvents) {
                dispatcher.neuronHandler.post(new SaveEventsTask(this.dispatcher, events));
                Logger2.warn("neuron.debug",
                        "neuron.client lost event saveToDB  : eventSize " + events);
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed here, so they never escape run into the handler
            // that executes this task.
            e.printStackTrace();
        }
    }
}
