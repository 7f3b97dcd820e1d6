package device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The public header of an event: who and what the device was when the event was made.
 */
public class DeviceProfile implements Parcelable {
    public String mid;
    public String version;
    public int versionCode;
    public int networkValue;
    public String oid;
    public String abtest;
    public String ffVersion;
    public String logver = "";

    public DeviceProfile(String mid, String version, int versionCode, int networkValue, String oid, String abtest,
                         String ffVersion) {
        this.mid = mid;
        this.version = version;
        this.versionCode = versionCode;
        this.networkValue = networkValue;
        this.oid = oid;
        this.abtest = abtest;
        this.ffVersion = ffVersion;
    }

    protected DeviceProfile(Parcel in) {
        mid = in.readString();
        version = in.readString();
        versionCode = in.readInt();
        networkValue = in.readInt();
        oid = in.readString();
        abtest = in.readString();
        ffVersion = in.readString();
        logver = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(version);
        dest.writeInt(versionCode);
        dest.writeInt(networkValue);
        dest.writeString(oid);
        dest.writeString(abtest);
        dest.writeString(ffVersion);
        dest.writeString(logver);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DeviceProfile{mid='" + mid + "', version='" + version + "', versionCode=" + versionCode
                + ", networkValue=" + networkValue + ", oid='" + oid + "', abtest='" + abtest + "', ffVersion='"
                + ffVersion + "', logver='" + logver + "'}";
    }

    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel source) {
            return new DeviceProfile(source);
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };
}
