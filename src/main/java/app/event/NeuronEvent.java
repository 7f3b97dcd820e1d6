/*
 * Holds one event: event id, log id, an extend map without null entries, a device header, a
 * creation time and a policy chosen by PolicyRegistry, plus transport fields such as sequence
 * number, file path and retry count. The params-based and flag-based constructors take the header
 * from NeuronManager, stamp the current time and match the policy last. The full-field constructor
 * takes policy, time and header as given instead. writeToParcel and the Parcel constructor share
 * one field order, and subclasses append their own fields after it, so any change to the base
 * layout shifts every subclass layout.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.codec2.NeuronManager;
import app.codec2.ParcelUtils;
import app.policy.PolicyRegistry;
import device.DeviceProfile;
import params.NeuronEventParams;

public class NeuronEvent implements Parcelable {
    public final String eventId;
    /**
     * Not final because the full-field and Parcel constructors assign it directly, while the other
     * constructors take it from PolicyRegistry.matchPolicy.
     */
    public int policy;
    public long sn;
    public long snGenTime;
    public final long cTime;
    @NonNull
    public final String logId;
    @NonNull
    public final Map<String, String> extend;
    @NonNull
    public DeviceProfile publicHeader;
    public String filePath = "";
    public int retry;
    public final int eventCategory; // 区分事件类型
    public final int pageType;
    public boolean reportInCurrentProcess = false;
    public boolean deferred = false;

    /**
     * Copies the params, drops null entries from extend, takes the device profile as public header,
     * stamps the current time and resolves the policy.
     */
    public NeuronEvent(@NonNull NeuronEventParams params) {
        boolean checkPolicy = params.checkPolicy;
        boolean reportInCurrentProcess = params.reportInCurrentProcess;
        int eventCategory = params.eventCategory;
        String logId = params.logId;
        String eventId = params.eventId;
        Map<String, String> extend = params.extend;
        int pageType = params.pageType;
        this.eventCategory = eventCategory;
        this.reportInCurrentProcess = reportInCurrentProcess;
        this.logId = logId;
        this.eventId = eventId;
        this.extend = filterNullEntries(extend);
        this.pageType = pageType;
        this.publicHeader = NeuronManager.getInstance().getDeviceProfile();
        this.cTime = System.currentTimeMillis();
        // Runs last because the event itself is handed to the registry, so its id, category,
        // extend map, header and time are already set when the policy is matched.
        this.policy = PolicyRegistry.matchPolicy(checkPolicy, this);
    }

    /**
     * Copies origin into a new HashMap and skips any entry whose key or value is null. For
     * example, {a=1, b=null} gives {a=1}, and an empty origin gives an empty map. Because the
     * result is a separate map, later changes to the caller's map do not reach the event.
     */
    @NonNull
    public final Map<String, String> filterNullEntries(@NonNull Map<String, String> origin) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : origin.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null || value == null) {
                continue;
            }
            result.put(key, value);
        }
        return result;
    }

    @Override
    public String toString() {
        return "NeuronEvent{" + "mSn=" + sn + ", mSnGenTime=" + snGenTime + ", mEventId='" + eventId + '\'' +
               ", mPolicy=" + policy + ", mCTime=" + cTime + ", mLogId='" + logId + '\'' + ", mExtend=" + extend +
               ", mPublicHeader=" + publicHeader + ", mFilePath='" + filePath + '\'' + ", mRetry=" + retry +
               ", mEventCategory=" + eventCategory + ", mPageType=" + pageType + ", mReportInCurrentProcess=" +
               reportInCurrentProcess + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout. The Parcel constructor reads the same fields in the
        // same order, and subclasses write their extra fields after the last byte written here.
        dest.writeLong(this.sn);
        dest.writeString(this.eventId);
        dest.writeInt(this.policy);
        dest.writeLong(this.cTime);
        dest.writeString(this.logId);
        ParcelUtils.writeMap(dest, this.extend);
        dest.writeParcelable(this.publicHeader, flags);
        dest.writeString(this.filePath);
        dest.writeInt(this.retry);
        dest.writeInt(this.eventCategory);
        dest.writeInt(this.pageType);
        // Each boolean travels as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte((byte) (this.reportInCurrentProcess ? 1 : 0));
        dest.writeByte((byte) (this.deferred ? 1 : 0));
    }

    /**
     * Works like the params constructor, except that the device header is fetched only when
     * needPublicHeader is true and reportInCurrentProcess keeps its field default of false.
     */
    public NeuronEvent(@NonNull NeuronEventParams params, boolean needPublicHeader) {
        boolean checkPolicy = params.checkPolicy;
        int eventCategory = params.eventCategory;
        String logId = params.logId;
        String eventId = params.eventId;
        @NonNull Map<String, String> extend = params.extend;
        int pageType = params.pageType;
        this.eventCategory = eventCategory;
        this.logId = logId;
        this.eventId = eventId;
        this.extend = filterNullEntries(extend);
        this.pageType = pageType;
        if (needPublicHeader) {
            this.publicHeader = NeuronManager.getInstance().getDeviceProfile();
        }
        this.cTime = System.currentTimeMillis();
        this.policy = PolicyRegistry.matchPolicy(checkPolicy, this);
    }

    /**
     * Used by the subclasses. The caller supplies the category and page type directly instead of
     * through a params object, and the header, time and policy are filled in as in the params
     * constructor.
     */
    public NeuronEvent(boolean checkPolicy, int eventCategory, @NonNull String logIdDelegate, @NonNull String eventId,
                       @NonNull Map<String, String> extend, int pageType) {
        this.eventCategory = eventCategory;
        this.logId = logIdDelegate;
        this.eventId = eventId;
        this.extend = filterNullEntries(extend);
        this.pageType = pageType;
        this.publicHeader = NeuronManager.getInstance().getDeviceProfile();
        this.cTime = System.currentTimeMillis();
        this.policy = PolicyRegistry.matchPolicy(checkPolicy, this);
    }

    /**
     * Rebuilds an event from stored values. Policy, time and header are taken as given and no
     * registry lookup runs, but the extend map is still copied without null entries.
     */
    public NeuronEvent(int policy, @NonNull String logIdDelegate, @NonNull String eventId,
                       @NonNull Map<String, String> extend, long cTime, int eventCategory,
                       @NonNull DeviceProfile publicHeader, int pageType) {
        this.policy = policy;
        this.eventCategory = eventCategory;
        this.logId = logIdDelegate;
        this.eventId = eventId;
        this.extend = filterNullEntries(extend);
        this.pageType = pageType;
        this.publicHeader = publicHeader;
        this.cTime = cTime;
    }

    public NeuronEvent(Parcel in) {
        this.sn = in.readLong();
        this.eventId = in.readString();
        this.policy = in.readInt();
        this.cTime = in.readLong();
        this.logId = in.readString();
        // A fresh map is filled by ParcelUtils.readMap, mirroring the ParcelUtils.writeMap call in
        // writeToParcel.
        this.extend = new HashMap<>();
        ParcelUtils.readMap(in, this.extend);
        this.publicHeader = in.readParcelable(DeviceProfile.class.getClassLoader());
        this.filePath = in.readString();
        this.retry = in.readInt();
        this.eventCategory = in.readInt();
        this.pageType = in.readInt();
        this.reportInCurrentProcess = in.readByte() != 0;
        this.deferred = in.readByte() != 0;
    }

    public static final Parcelable.Creator<NeuronEvent> CREATOR = new Parcelable.Creator<NeuronEvent>() {
        @Override
        public NeuronEvent createFromParcel(Parcel source) {
            return new NeuronEvent(source);
        }

        @Override
        public NeuronEvent[] newArray(int size) {
            return new NeuronEvent[size];
        }
    };
}
