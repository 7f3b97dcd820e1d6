/*
 * Relays events to a Flutter event stream and holds them in a buffer while no listener is
 * attached. send passes each event's map to the current sink or adds it to the buffer. onListen
 * stores the sink and empties the buffer in arrival order. onCancel drops the sink, so later
 * events are buffered again.
 */
package app.flutter.event;

import androidx.annotation.Nullable;

import com.bilibili.comic.intl.flutter.channels.model.FlutterMainEvent;

import io.flutter.plugin.common.EventChannel;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Poster implements EventChannel.StreamHandler {

    @Nullable
    public EventChannel.EventSink listener;
    public List<FlutterMainEvent> pendingEvents = new LinkedList<>();

    public void send(FlutterMainEvent event) {
        if (this.listener != null) {
            this.listener.success(event.toMap());
        } else {
            this.pendingEvents.add(event);
        }
    }

    @Override
    public void onCancel(Object arguments) {
        this.listener = null;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink sink) {
        this.listener = sink;
        if (!this.pendingEvents.isEmpty()) {
            // Each entry is removed once it has been handled, so the buffer is empty when the loop
            // ends; null entries are removed without being sent.
            for (Iterator<FlutterMainEvent> iterator = this.pendingEvents.iterator(); iterator.hasNext(); iterator.remove()) {
                FlutterMainEvent event = iterator.next();
                if (event != null) {
                    this.listener.success(event.toMap());
                }
            }
        }
    }
}
