package tracker;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/** The network record of one upload request: where, how big, when, how long, and its answer. */
public class TrackerEvent implements Parcelable {
    public final String url;
    public final int contentLength;
    public final long timestamp;
    public final int statusCode;
    public final long duration;
    @Nullable public final String error;

    public static class Builder {
        public final String url;
        public int contentLength;
        public long timestamp;
        public int statusCode;
        public long duration;
        @Nullable public Throwable error;

        public Builder(String url) {
            this.url = url;
        }
    }

    public TrackerEvent(Builder builder, @Nullable String error) {
        this.url = builder.url;
        this.contentLength = builder.contentLength;
        this.timestamp = builder.timestamp;
        this.statusCode = builder.statusCode;
        this.duration = builder.duration;
        this.error = error != null ? error : builder.error != null ? builder.error.toString() : null;
    }

    protected TrackerEvent(Parcel in) {
        url = in.readString();
        contentLength = in.readInt();
        timestamp = in.readLong();
        statusCode = in.readInt();
        duration = in.readLong();
        error = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(contentLength);
        dest.writeLong(timestamp);
        dest.writeInt(statusCode);
        dest.writeLong(duration);
        dest.writeString(error);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "TrackerEvent{url='" + url + "', contentLength=" + contentLength + ", statusCode=" + statusCode
                + ", duration=" + duration + ", error=" + error + '}';
    }

    public static final Creator<TrackerEvent> CREATOR = new Creator<TrackerEvent>() {
        @Override
        public TrackerEvent createFromParcel(Parcel source) {
            return new TrackerEvent(source);
        }

        @Override
        public TrackerEvent[] newArray(int size) {
            return new TrackerEvent[size];
        }
    };
}
