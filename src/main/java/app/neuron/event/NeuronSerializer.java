package app.neuron.event;

import androidx.annotation.NonNull;

import app.codec2.GzipUtil;
import app.infoc.EventReporter;
import upload.EventBatch;
import app.event.NeuronEvent;
import app.neuron.proto.ProtoMessage;
import app.neuron.proto.ProtoString;

import com.bilibili.lib.neuron.internal.exception.NeuronException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Encodes each event as a message of body plus headers and concatenates the results.
 */
public final class NeuronSerializer {

    @NonNull
    public static byte[] serialize(@NonNull EventBatch batch)
            throws NeuronException {
        List<NeuronEvent> events = batch.events;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        EventReporter protobufParser = new EventReporter();
        try {
            // An empty event list returns an empty array.
            for (NeuronEvent neuronEvent : events) {
                byte[] eventBytes = protobufParser.encode(neuronEvent);
                ProtoMessage protoMessage = new ProtoMessage();
                protoMessage.data = new ProtoString(eventBytes);
                Map<String, String> headers = buildEventMap(neuronEvent);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    ProtoString key = new ProtoString(entry.getKey());
                    ProtoString value = new ProtoString(entry.getValue());
                    protoMessage.headers.put(key, value);
                }
                byte[] proto = protoMessage.toBytes();
                if (batch.gzip) {
                    // Each event is gzipped on its own, so a compressed batch is a chain of
                    // separate gzip members.
                    proto = GzipUtil.gzip(proto);
                }
                baos.write(proto);

            }
            return baos.toByteArray();
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw new NeuronException(ioe.getMessage(), 3006, events.size());
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            throw new NeuronException(oom.getMessage(), 3005, events.size());
        } catch (Exception e) {
            e.printStackTrace();
            throw new NeuronException(e.getMessage(), 3001, events.size());
        }
    }

    @NonNull
    public static Map<String, String> buildEventMap(@NonNull NeuronEvent event) {
        // Only logId and eventId become headers; their values are passed to ProtoString as they
        // are, nulls included.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("logId", event.logId);
        hashMap.put("eventId", event.eventId);
        return hashMap;
    }
}
