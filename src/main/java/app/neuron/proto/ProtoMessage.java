package app.neuron.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event of an upload body, framed so that a server can split a body of many: a varint length,
 * then a protobuf message with the event bytes as field 1 and each header as a field 2 entry
 * (key as its field 1, value as its field 2).
 */
public final class ProtoMessage {
    public ProtoString data;
    public final Map<ProtoString, ProtoString> headers = new LinkedHashMap<>();

    public byte[] toBytes() throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(body);
        out.writeByteArray(1, data.bytes);
        for (Map.Entry<ProtoString, ProtoString> header : headers.entrySet()) {
            byte[] key = header.getKey().bytes;
            byte[] value = header.getValue().bytes;
            out.writeTag(2, 2);
            out.writeUInt32NoTag(CodedOutputStream.computeByteArraySize(1, key)
                    + CodedOutputStream.computeByteArraySize(2, value));
            out.writeByteArray(1, key);
            out.writeByteArray(2, value);
        }
        out.flush();
        ByteArrayOutputStream framed = new ByteArrayOutputStream();
        CodedOutputStream frame = CodedOutputStream.newInstance(framed);
        frame.writeUInt32NoTag(body.size());
        frame.flush();
        body.writeTo(framed);
        return framed.toByteArray();
    }
}
