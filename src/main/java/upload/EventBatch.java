package upload;

import androidx.annotation.NonNull;

import java.util.List;

import app.event.NeuronEvent;

/** One upload request: its URL, its events and whether each event is gzipped. */
public class EventBatch {
    @NonNull public final String url;
    @NonNull public final List<NeuronEvent> events;
    public final boolean gzip;

    public EventBatch(@NonNull String url, @NonNull List<NeuronEvent> events, boolean gzip) {
        this.url = url;
        this.events = events;
        this.gzip = gzip;
    }

    /** The sequence number of the batch's first event, -1 for an empty batch. */
    public long getSn() {
        return events.isEmpty() ? -1 : events.get(0).sn;
    }
}
