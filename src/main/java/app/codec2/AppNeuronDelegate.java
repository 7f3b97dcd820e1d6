package app.codec2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import analytics.NeuronConfig;
import app.event.NeuronEvent;
import app.log2.Logger2;
import app.util.WireFormatUtil;

/**
 * The app's answers to the event SDK: identity and versions from the package and its meta-data,
 * the device and network from the system, and the SDK's switches. Made once at start and handed
 * to {@link NeuronManager#initialize}.
 */
public class AppNeuronDelegate implements NeuronManager.Delegate {
    private final Context context;
    private final NeuronConfig config;
    private final Gson gson = new Gson();
    private final String sessionId = UUID.randomUUID().toString();

    public AppNeuronDelegate(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean debuggable = (this.context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        this.config = new NeuronConfig(debuggable, debuggable, false, 0, 0, 0, 0, 0, 0, 0, 0, 0, true, 0, 0, false);
    }

    @Nullable
    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private String metaData(String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta != null ? meta.get(key) : null;
            return value != null ? value.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override public NeuronConfig getConfig() { return config; }

    @Override public String getAppVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    @NonNull @Override public Map<String, String> getExtras() { return DefaultDelegates.getExtras(this); }

    @NonNull @Override public String getSdkVersion() { return DefaultDelegates.getSdkVersion(this); }

    @Override public String getAppName() { return context.getPackageName(); }

    @Override public String getDeviceModel() { return Build.MODEL; }

    /** The network as the upload schema counts it: 0 unknown, 1 wifi, 2 cellular, 3 offline, 5 ethernet. */
    @Override public int getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return 3;
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI: return 1;
            case ConnectivityManager.TYPE_MOBILE: return 2;
            case ConnectivityManager.TYPE_ETHERNET: return 5;
            default: return 0;
        }
    }

    @Override public boolean isReportEnabled() { return true; }

    @Override public boolean isTestMode() {
        return WireFormatUtil.getBLSharedPreferences(context, "neuron_config", true).getBoolean("is_testing", false);
    }

    @Override public String getSessionId() { return sessionId; }

    @Override public int getBuildNumber() { return getVersionCode(); }

    @Override public String getAbtest() { return ""; }

    @SuppressLint("HardwareIds")
    @Override public String getDeviceId() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    @Override public String getMid() { return ""; }

    @Override public String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "";
    }

    @Override public String getOid() { return ""; }

    @Override public long getFts() {
        PackageInfo info = packageInfo();
        return info != null ? info.firstInstallTime : 0;
    }

    @Override public String getChannel() {
        String channel = metaData("CHANNEL");
        return channel != null ? channel : "master";
    }

    @Override public boolean isUploadEnabled() { return true; }

    @NonNull @Override public List<String> getTags() { return DefaultDelegates.getTags(this); }

    @Override public String getLegacyId() { return DefaultDelegates.getLegacyId(this); }

    @SuppressWarnings("deprecation")
    @Override public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    @Override public int getAccountType() { return 0; }

    /** The device's id stands as buvid until the app's own buvid source is in the build. */
    @Override public String getBuvid() { return getDeviceId(); }

    @Override public void recordEvent(@NonNull String category, int type, @NonNull Map<String, String> data) {
        DefaultDelegates.recordEvent(this, category, type, data);
    }

    @Override public void sendEvent(@NonNull NeuronEvent value) { DefaultDelegates.setEventCallback(this, value); }

    @Override public void reportError(@NonNull Throwable e, @NonNull Map<String, String> data) {
        Logger2.error("neuron.delegate", "error " + e + " " + data);
    }

    @Override public void trackEvent(NeuronEvent value) { DefaultDelegates.setLogCallback(this, value); }

    @Nullable @Override public String getPackageName() { return context.getPackageName(); }

    @Override public boolean hasPermission(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override public String serialize(Object info) { return gson.toJson(info); }

    @NonNull @Override public String getFfVersion() { return ""; }

    @Nullable @Override public <T> List<T> loadList(@NonNull String json, @NonNull Class<T> clz) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, clz).getType());
    }

    @Nullable @Override public String getReferrer() { return DefaultDelegates.getReferrer(this); }

    @Nullable @Override public String getChannelName() { return DefaultDelegates.getChannelName(this); }

    @Override public boolean isRooted() { return DefaultDelegates.isRooted(this); }

    @Override public boolean isLoggedIn() { return DefaultDelegates.isLoggedIn(this); }

    @Override public boolean isForeground() { return DefaultDelegates.isForeground(this); }

    @Override public boolean isRemoteDisabled() { return false; }

    @Override public boolean isLostEventSaveEnabled() { return config.enableLostEventSave; }

    @Override public void saveLostEvent(@NonNull NeuronEvent event) {
        Logger2.warn("neuron.delegate", "lost event " + event.eventId);
    }

    @NonNull @Override public List<String> getKeys() { return Collections.emptyList(); }

    @Override public boolean isUseLocal() { return false; }

    /** Added to every event: the app's language. */
    @NonNull @Override public Map<String, String> commonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("lang", Locale.getDefault().toLanguageTag());
        return params;
    }

    @Override public boolean isSampled(String eventId) { return true; }

    @Override public int innerVersion() { return getVersionCode(); }

    @Override public boolean keepEventPolicy() { return true; }

    @Override public boolean isConsumeHighPriority() { return true; }

    @Nullable @Override public String getRealtimeInterval() { return null; }

    @Override public boolean isCloseDbSync() { return false; }

    @Nullable @Override public String getEndpoint() { return null; }

    @Nullable @Override public String getPolicyJson() { return null; }

    @Override public String getFawkesAppKey() {
        String key = metaData("FAWKES_APP_KEY");
        return key != null ? key : "UNKNOWN";
    }

    @Nullable @Override public String getBuildId() { return metaData("BUILD_SN"); }

    @Nullable @Override public String getConfigVersion() { return null; }

    @Override public int getPid() {
        try {
            String pid = metaData("NEURON_APPID");
            return pid != null ? Integer.parseInt(pid) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
