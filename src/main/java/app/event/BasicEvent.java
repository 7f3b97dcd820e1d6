/*
 * Builds events of category 2 that carry only the shared base fields. The params constructor
 * passes the policy flag, event id and extend map with page type 1, while the other constructors
 * rebuild a stored or parcelled event, so the parcel layout is exactly the base layout.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Map;

import device.DeviceProfile;
import params.BasicEventParams;

public final class BasicEvent extends NeuronEvent {

    public BasicEvent(@NonNull BasicEventParams params) {
        super(params.checkPolicy, 2, "001538", params.eventId, params.extend, 1);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BasicEvent> CREATOR = new Parcelable.Creator<BasicEvent>() {
        @Override
        public BasicEvent createFromParcel(Parcel source) {
            return new BasicEvent(source);
        }

        @Override
        public BasicEvent[] newArray(int size) {
            return new BasicEvent[size];
        }
    };

    /**
     * Restores an event with a known policy, time and header, so unlike the params constructor it
     * never asks the policy registry for a policy.
     */
    public BasicEvent(int policy, @NonNull String logId, @NonNull String eventId, @NonNull Map<String, String> extend,
                      long cTime, int eventCategory, @NonNull DeviceProfile publicHeader, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
    }

    public BasicEvent(Parcel in) {
        super(in);
    }
}
