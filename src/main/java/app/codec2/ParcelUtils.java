package app.codec2;

import android.os.Parcel;

import java.util.Map;

/** Writes a string map as its size and then each key and value; readMap fills the given map. */
public final class ParcelUtils {

    public static void writeMap(Parcel dest, Map<String, String> map) {
        dest.writeInt(map.size());
        for (Map.Entry<String, String> entry : map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static void readMap(Parcel in, Map<String, String> map) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
    }
}
