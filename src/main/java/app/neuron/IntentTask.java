/*
 * Unpacks one service intent on the handler thread and feeds its events into the shared
 * NeuronHandler singleton. The intent may carry a single event, a list of events and a redirect
 * config. The list first goes through NeuronService.filterEvents, which drops null entries. A
 * present redirect config replaces the poster's config and turns testing mode on; otherwise
 * testing mode is read from the neuron_config preferences. Any throwable is reported through the
 * manager's delegate, with the event id when one was read.
 */
package app.neuron;

import android.content.Intent;

import com.bilibili.lib.neuron.model.config.RedirectConfig;

import java.util.HashMap;
import java.util.List;

import app.codec2.NeuronManager;
import app.event.NeuronEvent;
import app.log2.Logger2;
import analytics.NeuronClient;
import app.prefs.BatchedSharedPreferences;
import app.util.WireFormatUtil;
import upload.ConfigHolder;

public class IntentTask implements Runnable {

    public final NeuronService service;
    public final Intent intent;

    public IntentTask(NeuronService service, Intent intent) {
        this.service = service;
        this.intent = intent;
    }

    @Override
    public void run() {
        // Declared outside the try so the catch block can attach the id to the error report; it
        // stays null if reading the extra itself throws.
        String eventId = null;
        try {
            eventId = intent.getStringExtra("com.bilibili.EXTRA_NEURON_DATA_EVENT_ID");
            NeuronEvent event = ((NeuronEvent) intent.getParcelableExtra("com.bilibili.EXTRA_NEURON_DATA"));
            List<NeuronEvent> array = (intent.getParcelableArrayListExtra("com.bilibili.EXTRA_NEURON_ARRAY_DATA"));
            // filterEvents returns null for a missing list, which the null check below relies on.
            array = NeuronService.filterEvents(service, array);
            RedirectConfig config = intent.getParcelableExtra("com.bilibili.EXTRA_NEURON_REDIRECT_CONFIG");

            if (null != event) {
                if (service.debugEnabled) {
                    Logger2.debug("neuron.service", "Incoming single event.");
                }
                // addEvent wraps the event in a one-element list and runs the same produceEvents
                // path as the batch below.
                NeuronHandler.InstanceHolder.INSTANCE.addEvent(event);
            }

            if (null != array && !array.isEmpty()) {
                if (service.debugEnabled) {
                    Logger2.debug("neuron.service", "Incoming " + array.size() + " events.");
                }
                NeuronHandler.InstanceHolder.INSTANCE.produceEvents(array);
            }

            if (config != null) {
                // refresh config
                ((ConfigHolder) NeuronHandler.InstanceHolder.INSTANCE.dispatcher.poster).redirectConfig = config;
                // The flag is set after the events above were produced, so it only affects later
                // produceEvents calls, where it forces policy 1.
                NeuronClient.getInstance().isTesting = true;
            } else {
                //读取测试模式的开关
                BatchedSharedPreferences r = (BatchedSharedPreferences) WireFormatUtil.getBLSharedPreferences(
                        service, "neuron_config", true);
                // A missing key reads as false, so testing mode is off unless it was stored
                // earlier.
                NeuronClient.getInstance().isTesting = r.getBoolean("is_testing", false);
            }
        } catch (Throwable e) {
            HashMap<String, String> map = new HashMap<>();
            if (null != eventId) {
                map.put("eventId", eventId);
            }
            NeuronManager.getInstance().delegate.reportError(e, map);
        }
    }
}
