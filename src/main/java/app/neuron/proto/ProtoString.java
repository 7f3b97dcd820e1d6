package app.neuron.proto;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Bytes of a message field; a string is kept as its UTF-8 bytes, null as no bytes. */
public final class ProtoString {
    @NonNull public final byte[] bytes;

    public ProtoString(byte[] bytes) {
        this.bytes = bytes != null ? bytes : new byte[0];
    }

    public ProtoString(String s) {
        this(s != null ? s.getBytes(StandardCharsets.UTF_8) : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProtoString && Arrays.equals(bytes, ((ProtoString) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
