/*
 * Records a page view as a category 1 event, adding the source event id, a load type and timing
 * values (duration, start, end) to the base fields. Unlike the other subclasses, it takes its page
 * type from the params rather than a fixed value. The parcel layout is the base layout followed by
 * these five values, so writeToParcel and the Parcel constructor must keep the same order.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Map;

import device.DeviceProfile;
import params.PageViewEventParams;

public final class PageViewEvent extends NeuronEvent {
    @NonNull
    public String eventIdFrom;
    public int loadType;
    public long duration;
    public long start;
    public long end;

    public PageViewEvent(@NonNull PageViewEventParams params) {
        super(params.checkPolicy, 1, "001538", params.eventId, params.extend, params.pageType);
        // These values are copied from the params as given; duration is stored on its own and is
        // not computed from start and end.
        this.eventIdFrom = params.eventIdFrom;
        this.loadType = params.loadType;
        this.duration = params.duration;
        this.start = params.start;
        this.end = params.end;
    }

    @Override
    public String toString() {
        return "PageViewEvent{" + "mEventIdFrom='" + eventIdFrom + '\'' + ", mLoadType=" + loadType + ", mDuration=" +
               duration + ", mStart=" + start + ", mEnd=" + end + ", mEventId='" + eventId + '\'' + ", mPolicy=" +
               policy + ", mCTime=" + cTime + ", mLogId='" + logId + '\'' + ", mExtend=" + extend +
               ", mPublicHeader=" + publicHeader + ", mFilePath='" + filePath + '\'' + ", mPageType=" + pageType +
               ", mReportInCurrentProcess=" + reportInCurrentProcess + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.eventIdFrom);
        dest.writeInt(this.loadType);
        dest.writeLong(this.duration);
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills only the base fields, so eventIdFrom, loadType and the timing fields keep their Java
     * default values until a caller assigns them.
     */
    public PageViewEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend,
                         long cTime, int eventCategory, @NonNull DeviceProfile publicHeader, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
    }

    public PageViewEvent(Parcel in) {
        // Base fields are read first, consuming exactly what super.writeToParcel wrote, and then
        // the five page-view values follow in write order.
        super(in);
        this.eventIdFrom = in.readString();
        this.loadType = in.readInt();
        this.duration = in.readLong();
        this.start = in.readLong();
        this.end = in.readLong();
    }

    public static final Parcelable.Creator<PageViewEvent> CREATOR = new Parcelable.Creator<PageViewEvent>() {
        @Override
        public PageViewEvent createFromParcel(Parcel source) {
            return new PageViewEvent(source);
        }

        @Override
        public PageViewEvent[] newArray(int size) {
            return new PageViewEvent[size];
        }
    };
}
