/*
 * Carries playback details on top of the base event fields, such as network type, danmaku and
 * status flags, speed, clarity, content ids and progress. There is no params constructor: the
 * full-field constructor sets only the base fields, and callers fill the public player fields
 * afterwards. The parcel layout is the base layout followed by the player fields in the order
 * writeToParcel lists them. That order differs from the declaration order, so the Parcel
 * constructor mirrors the write order exactly.
 */
package app.event;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

import device.DeviceProfile;

public class PlayerEvent extends NeuronEvent {
    public int networkType;
    public int danmaku;
    public int status;
    public int playMethod;
    public int playType;
    /**
     * Kept as an int rather than a boolean, and it travels as a full int in the parcel.
     */
    public int isAutoplay;
    public int videoFormat;
    /**
     * This field, like the other string fields here, may be null because no constructor sets it.
     * Parcel.writeString and readString carry null through unchanged.
     */
    public String speed;
    public String playerClarity;
    public String playFromSpmid;
    public String seasonId;
    public int type;
    public int subType;
    public String epId;
    public String progress;
    public String avid;
    public String cid;
    public String playerSessionId;

    /**
     * Lists the player fields before the shared base fields; sn, retry and eventCategory are not
     * included in the output.
     */
    @Override
    public String toString() {
        return "PlayerEvent{" + "playFromSpmid='" + playFromSpmid + '\'' + ", seasonId='" + seasonId + '\'' +
               ", type=" + type + ", subType=" + subType + ", epId='" + epId + '\'' + ", progress='" + progress + '\'' +
               ", avid='" + avid + '\'' + ", cid='" + cid + '\'' + ", networkType=" + networkType + ", danmaku=" +
               danmaku + ", status=" + status + ", playMethod=" + playMethod + ", playType=" + playType +
               ", playerSessionId='" + playerSessionId + '\'' + ", speed='" + speed + '\'' + ", playerClarity='" +
               playerClarity + '\'' + ", isAutoplay=" + isAutoplay + ", videoFormat=" + videoFormat + ", mEventId='" +
               eventId + '\'' + ", mPolicy=" + policy + ", mCTime=" + cTime + ", mLogId='" + logId + '\'' +
               ", mExtend=" + extend + ", mPublicHeader=" + publicHeader + ", mFilePath='" + filePath + '\'' +
               ", mPageType=" + pageType + ", mReportInCurrentProcess=" + reportInCurrentProcess + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Player fields follow the base fields in this order: ids and type first, then the network
        // and playback ints, then the session, speed and clarity strings, then autoplay and video
        // format. Any change here must be made in the Parcel constructor too.
        dest.writeString(this.playFromSpmid);
        dest.writeString(this.seasonId);
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.epId);
        dest.writeString(this.progress);
        dest.writeString(this.avid);
        dest.writeString(this.cid);
        dest.writeInt(this.networkType);
        dest.writeInt(this.danmaku);
        dest.writeInt(this.status);
        dest.writeInt(this.playMethod);
        dest.writeInt(this.playType);
        dest.writeString(this.playerSessionId);
        dest.writeString(this.speed);
        dest.writeString(this.playerClarity);
        dest.writeInt(this.isAutoplay);
        dest.writeInt(this.videoFormat);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Does not go through PolicyRegistry, so policy, time and header all come from the caller.
     */
    public PlayerEvent(int policy, String logId, String eventId, Map<String,String> extend, long cTime, int eventCategory, DeviceProfile publicHeader, int pageType) {
        super(policy, logId, eventId, extend, cTime, eventCategory, publicHeader, pageType);
    }

    public PlayerEvent(Parcel in) {
        super(in);
        this.playFromSpmid = in.readString();
        this.seasonId = in.readString();
        this.type = in.readInt();
        this.subType = in.readInt();
        this.epId = in.readString();
        this.progress = in.readString();
        this.avid = in.readString();
        this.cid = in.readString();
        this.networkType = in.readInt();
        this.danmaku = in.readInt();
        this.status = in.readInt();
        this.playMethod = in.readInt();
        this.playType = in.readInt();
        this.playerSessionId = in.readString();
        this.speed = in.readString();
        this.playerClarity = in.readString();
        this.isAutoplay = in.readInt();
        this.videoFormat = in.readInt();
    }

    public static final Parcelable.Creator<PlayerEvent> CREATOR = new Parcelable.Creator<PlayerEvent>() {
        @Override
        public PlayerEvent createFromParcel(Parcel source) {
            return new PlayerEvent(source);
        }

        @Override
        public PlayerEvent[] newArray(int size) {
            return new PlayerEvent[size];
        }
    };
}
