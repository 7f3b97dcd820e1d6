/*
 * Static getters for request fields such as app version, session, device, platform, channel and
 * locale data; every one ignores its config-source argument and returns an empty string.
 */
package app.api.defaults;

import androidx.annotation.NonNull;

import com.bilibili.api.BiliConfig;

/**
 * Holds no state, so each getter gives the same result regardless of call order or argument.
 */
public final class ApiFieldDefaults {
    public static String getAppSalt(BiliConfig.ConfigSource configSource) {
        return "";
    }

    public static String getAppSecret(BiliConfig.ConfigSource configSource) {
        return "";
    }

    public static String getAppVersion(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getSessionId(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getBuvid(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getOsVersion(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getPlatform(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getBuild(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getChannel(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getBrand(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getDeviceId(BiliConfig.ConfigSource configSource) {
        return "";
    }

    @NonNull
    public static String getLocale(BiliConfig.ConfigSource configSource) {
        return "";
    }
}
