/*
 * Keeps one process-wide manager that answers each query by forwarding to an app-supplied
 * Delegate. The app must call initialize before getInstance, which otherwise throws, and each
 * later initialize replaces the instance. Most getters pass straight through. getDeviceProfile
 * builds a fresh DeviceProfile on every call, while getSessionInfo builds an AppInfo once and
 * keeps it in a static field shared by all instances.
 */
package app.codec2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.NeuronConfig;
import app.event.NeuronEvent;
import app.profile.AppInfo;
import device.DeviceProfile;

import java.util.List;
import java.util.Map;

public class NeuronManager {

    /**
     * Implemented by the host app; the manager holds one and reads each value at call time, so
     * results track the delegate's current answers except where cached.
     */
    public interface Delegate {
        NeuronConfig getConfig();

        String getAppVersion();

        @NonNull
        Map<String, String> getExtras();

        @NonNull
        String getSdkVersion();

        String getAppName();

        String getDeviceModel();

        int getNetworkType();

        boolean isReportEnabled();

        boolean isTestMode();

        String getSessionId();

        int getBuildNumber();

        String getAbtest();

        String getDeviceId();

        String getMid();

        String getUserAgent();

        String getOid();

        long getFts();

        String getChannel();

        boolean isUploadEnabled();

        @NonNull
        List<String> getTags();

        @Deprecated
        String getLegacyId();

        int getVersionCode();

        int getAccountType();

        String getBuvid();

        void recordEvent(@NonNull String category, int type, @NonNull Map<String, String> data);

        void sendEvent(@NonNull NeuronEvent value);

        void reportError(@NonNull Throwable e, @NonNull Map<String, String> data);

        void trackEvent(NeuronEvent value);

        @Nullable
        String getPackageName();

        boolean hasPermission(String permission);

        String serialize(Object info);

        @NonNull
        String getFfVersion();

        @Nullable
        <T> List<T> loadList(@NonNull String url, @NonNull Class<T> clz);

        @Nullable
        String getReferrer();

        @Nullable
        String getChannelName();

        boolean isRooted();

        boolean isLoggedIn();

        boolean isForeground();

        boolean isRemoteDisabled();

        boolean isLostEventSaveEnabled();

        void saveLostEvent(@NonNull NeuronEvent event);

        @NonNull
        List<String> getKeys();

        boolean isUseLocal();

        @NonNull
        Map<String, String> commonParams();

        boolean isSampled(String eventId);

        int innerVersion();

        boolean keepEventPolicy();

        boolean isConsumeHighPriority();

        @Nullable
        String getRealtimeInterval();

        boolean isCloseDbSync();

        @Nullable
        String getEndpoint();

        @Nullable
        String getPolicyJson();

        String getFawkesAppKey();

        @Nullable
        String getBuildId();

        @Nullable
        String getConfigVersion();

        int getPid();
    }

    public final Delegate delegate;

    public NeuronManager(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * volatile lets a thread calling getInstance see an instance assigned by initialize on another
     * thread.
     */
    public static volatile NeuronManager instance;

    public static void initialize(Delegate delegate) {
        // Repeated calls are not guarded: a second initialize swaps in a new manager, but
        // cachedInfo keeps what the first delegate supplied.
        instance = new NeuronManager(delegate);
    }

    public static NeuronManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("call NeuronManager.initialize(delegate) in Application::onCreate first");
        }
        return instance;
    }

    public String getDeviceIdentifier() {
        return delegate.getDeviceId();
    }

    public String getAppKey() {
        // Returns the delegate's getBuvid value, not a separately configured key.
        return delegate.getBuvid();
    }

    /**
     * @return never null
     */
    @NonNull
    public NeuronConfig getConfig() {
        return delegate.getConfig();
    }

    public String getChannel() {
        return delegate.getChannel();
    }

    public DeviceProfile getDeviceProfile() {
        return new DeviceProfile(
                delegate.getMid(),
                delegate.getAppVersion(),
                delegate.getVersionCode(),
                delegate.getNetworkType(),
                delegate.getOid(),
                delegate.getAbtest(),
                delegate.getFfVersion()
        );
    }

    /**
     * Static, so the cache outlives any one NeuronManager and is filled by whichever instance
     * first calls getSessionInfo.
     */
    public static AppInfo cachedInfo;

    public AppInfo getSessionInfo() {
        // Locking on the class object matches the static field, so two instances cannot both build
        // the AppInfo and overwrite each other's cache.
        synchronized (NeuronManager.class) {
            if (cachedInfo == null) {
                AppInfo info = new AppInfo(
                        delegate.getFts(),
                        delegate.getVersionCode(),
                        delegate.getAppVersion(),
                        delegate.getAppName(),
                        delegate.getBuvid(),
                        delegate.getLegacyId(),
                        delegate.getSdkVersion()
                );
                // pid is not a constructor argument, so it is set before the object is published
                // to cachedInfo, and readers never see it unset.
                info.pid = delegate.getPid();
                cachedInfo = info;
            }
            return cachedInfo;
        }
    }

    public String getFawkesAppKey() {
        return delegate.getFawkesAppKey();
    }

    public String getBuildId() {
        return delegate.getBuildId();
    }

    public String getConfigVersion() {
        return delegate.getConfigVersion();
    }

    public String serialize(Object info) {
        try {
            // Any Exception from the delegate, including a RuntimeException, yields an empty
            // string, so callers cannot tell failure from empty output.
            return delegate.serialize(info);
        } catch (Exception ignored) {
        }
        return "";
    }
}
