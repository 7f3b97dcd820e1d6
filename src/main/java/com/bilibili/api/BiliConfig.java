/*
 * Holds one process-wide ConfigSource in a static field and exposes static getters that read
 * request fields from it. Every getter except getSLocale first calls requireInit, which throws
 * IllegalStateException while config is null, so config must be assigned before any of them runs.
 */
package com.bilibili.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.nativelibrary.LibBili;

import app.api.defaults.ApiFieldDefaults;

import java.util.Map;

public class BiliConfig {

    /**
     * Supplies the per-app values; the salt, secret, OS version and platform defaults hand this
     * source to ApiFieldDefaults, so an implementation can override them or rely on those helpers.
     */
    public interface ConfigSource {

        default String getAppSalt() {
            return ApiFieldDefaults.getAppSalt(this);
        }

        default String getAppSecret() {
            return ApiFieldDefaults.getAppSecret(this);
        }

        @Nullable
        Map<String, String> getExtraParams();

        @Nullable
        String getAccessToken();

        int getVersionCode();

        String getMobiApp();

        String getBuvid();

        @NonNull
        String getDeviceId();

        @NonNull
        String getSessionId();

        @NonNull
        String getUserAgent();

        @NonNull
        String getChannel();

        @NonNull
        String getLocale();

        @NonNull
        String getBrand();

        default String getOsVersion() {
            return ApiFieldDefaults.getOsVersion(this);
        }

        default String getPlatform() {
            return ApiFieldDefaults.getPlatform(this);
        }

    }

    public static ConfigSource config;

    public static void requireInit() {
        if (config == null)
            throw new IllegalStateException("Call BiliConfig.init() first!");
    }

    public static String getAppKey() {
        requireInit();
        // The app key is not kept in the source; LibBili derives it from the mobi app value.
        return LibBili.getAppKey(config.getMobiApp());
    }

    public static int getVersionCode() {
        requireInit();
        return config.getVersionCode();
    }

    @NonNull
    public static String getChannel() {
        requireInit();
        return config.getChannel();
    }

    @NonNull
    public static String getUserAgent() {
        requireInit();
        return config.getUserAgent();
    }

    /**
     * The locale the app is set to.
     */
    @NonNull
    public static String getCLocale() {
        requireInit();
        return config.getLocale();
    }

    /**
     * The system's locale.
     */
    @NonNull
    public static String getSLocale() {
        // Needs no config: it is the JVM default locale as a BCP 47 tag such as en-US, and it may
        // differ from getCLocale.
        return java.util.Locale.getDefault().toLanguageTag();
    }

}
