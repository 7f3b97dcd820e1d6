package exposure;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.codec2.ParcelUtils;

/** One shown item of an exposure event. */
public class ExposureContent implements Parcelable {
    @NonNull public final String eventId;
    @NonNull public final Map<String, String> extend;

    public ExposureContent(@NonNull String eventId, @NonNull Map<String, String> extend) {
        this.eventId = eventId;
        this.extend = extend;
    }

    protected ExposureContent(Parcel in) {
        this.eventId = in.readString();
        this.extend = new HashMap<>();
        ParcelUtils.readMap(in, this.extend);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        ParcelUtils.writeMap(dest, extend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExposureContent> CREATOR = new Creator<ExposureContent>() {
        @Override
        public ExposureContent createFromParcel(Parcel source) {
            return new ExposureContent(source);
        }

        @Override
        public ExposureContent[] newArray(int size) {
            return new ExposureContent[size];
        }
    };
}
