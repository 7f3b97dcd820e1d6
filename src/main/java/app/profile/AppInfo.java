package app.profile;

/** The app's identity as the events report it; pid is the app id events must carry. */
public class AppInfo {
    public final long fts;
    public final int versionCode;
    public final String appVersion;
    public final String appName;
    public final String buvid;
    public final String legacyId;
    public final String sdkVersion;
    public int pid;

    public AppInfo(long fts, int versionCode, String appVersion, String appName, String buvid, String legacyId,
                   String sdkVersion) {
        this.fts = fts;
        this.versionCode = versionCode;
        this.appVersion = appVersion;
        this.appName = appName;
        this.buvid = buvid;
        this.legacyId = legacyId;
        this.sdkVersion = sdkVersion;
    }
}
