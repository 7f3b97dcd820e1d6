/*
 * Carries a list of exposed content items as a category 3 event with page type 1, on top of the
 * base event fields. The list travels through the parcel after all base fields, so the Parcel
 * constructor reads the base fields first and the list second, matching the order in which
 * writeToParcel wrote them.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import device.DeviceProfile;
import exposure.ExposureContent;
import params.ContentEvent;

public final class ExposureEvent extends NeuronEvent {
    @NonNull
    public final List<ExposureContent> content;

    public ExposureEvent(@NonNull ContentEvent event) {
        super(event.checkPolicy, 3, "001538", event.eventId, event.extend, 1);
        // The list from the content event is stored as is, not copied, so later changes to that
        // list are seen by this event too.
        this.content = event.content;
    }

    @Override
    public String toString() {
        return "ExposureEvent{" + "mContent=" + content + ", mEventId='" + eventId + '\'' + ", mPolicy=" + policy +
               ", mCTime=" + cTime + ", mLogId='" + logId + '\'' + ", mExtend=" + extend + ", mPublicHeader=" +
               publicHeader + ", mFilePath='" + filePath + '\'' + ", mPageType=" + pageType +
               ", mReportInCurrentProcess=" + reportInCurrentProcess + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ExposureEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend,
                         long cTime, int eventCategory, @NonNull DeviceProfile publicHeader,
                         @NonNull List<ExposureContent> content, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
        this.content = content;
    }

    public ExposureEvent(Parcel in) {
        super(in);
        this.content = new ArrayList<>();
        // The list is read into a fresh ArrayList using ExposureContent's class loader so its
        // parcelled items can be recreated. It must come after super(in), which consumes the base
        // fields first.
        in.readList(this.content, ExposureContent.class.getClassLoader());
    }

    public static final Parcelable.Creator<ExposureEvent> CREATOR = new Parcelable.Creator<ExposureEvent>() {
        @Override
        public ExposureEvent createFromParcel(Parcel source) {
            return new ExposureEvent(source);
        }

        @Override
        public ExposureEvent[] newArray(int size) {
            return new ExposureEvent[size];
        }
    };
}
