/*
 * Builds OkHttp request bodies for pay requests and works out the device values attached to them.
 * createJsonRequestBodyWithCommonParam parses the caller's JSON and fills in the SDK version,
 * network type, platform, process name and app version, plus client and server locales for one
 * package. It then serializes the result and encodes it through createRequestBody. getNetWorkType
 * and getAppProcessName read system services through the application context to supply those
 * values.
 */
package com.bilibili.bilipay.base.utils;

import json.JsonMapFactory;
import json.JsArgs;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.context.AppContext;

import com.bilibili.api.BiliConfig;

import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetworkUtils {
    /**
     * Keys of the common parameters added to each JSON body built here.
     */
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_NET_WORK = "network";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_C_LOCALE = "cLocale";
    private static final String KEY_S_LOCALE = "sLocale";

    /**
     * toString returns the label written into the network parameter.
     */
    public enum NetworkType {
        G2("2G"), G3("3G"), G4("4G"), WIFI("WiFi"), UNKNOWN("unknown");

        private final String mValue;

        NetworkType(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    public static RequestBody createJsonRequestBodyWithCommonParam(MediaType mediaType, String json) {
        JsArgs jsonObject = JsonMapFactory.parse(json);
        // Each common key is added only when absent, so a value the caller already put in the JSON
        // wins.
        if (!jsonObject.map.containsKey(KEY_SDK_VERSION)) {
            jsonObject.map.put(KEY_SDK_VERSION, GlobalUtil.SDK_VERSION);
        }
        if (!jsonObject.map.containsKey(KEY_NET_WORK)) {
            String networkType = NetworkUtils.getNetWorkType(AppContext.getApplication()).toString();
            jsonObject.map.put(KEY_NET_WORK, networkType);
        }
        if (!jsonObject.map.containsKey(KEY_DEVICE)) {
            jsonObject.map.put(KEY_DEVICE, GlobalUtil.SDK_PLATFORM);
        }
        if (!jsonObject.map.containsKey(KEY_APP_NAME)) {
            String process = NetworkUtils.getAppProcessName(AppContext.getApplication());
            jsonObject.map.put(KEY_APP_NAME, process);
        }
        if (!jsonObject.map.containsKey(KEY_APP_VERSION)) {
            Integer versionCode = BiliConfig.getVersionCode();
            jsonObject.map.put(KEY_APP_VERSION, versionCode);
        }
        // The locale pair goes only to the one package named here; any exception while reading it
        // is printed, and the body is still built without the values not yet added.
        try {
            if (AppContext.getApplication().getPackageName().equals("com.bstar.intl")) {
                if (!jsonObject.map.containsKey(KEY_C_LOCALE)) {
                    String clocale = BiliConfig.getCLocale();
                    jsonObject.map.put(KEY_C_LOCALE, clocale);
                }
                if (!jsonObject.map.containsKey(KEY_S_LOCALE)) {
                    String sLocale = BiliConfig.getSLocale();
                    jsonObject.map.put(KEY_S_LOCALE, sLocale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The merged map is serialized back to a string and encoded by createRequestBody with the
        // caller's media type.
        return createRequestBody(mediaType, JsonMapFactory.toJsonString(jsonObject));
    }

    public static RequestBody createRequestBody(MediaType mediaType, String content) {
        // Encodes with the media type's own charset when it declares one, else with UTF-8; a null
        // media type keeps UTF-8 and is passed on as null.
        Charset charset = Charset.forName("UTF-8");
        if (mediaType != null) {
            charset = mediaType.charset();
            if (charset == null) {
                charset = Charset.forName("UTF-8");
                // With no declared charset, the media type is rebuilt by parsing its own string
                // form.
                mediaType = MediaType.parse(mediaType + "");
            }
        }
        byte[] bytes = content.getBytes(charset);
        return RequestBody.create(mediaType, bytes);
    }

    /**
     * 根据进程ID获取进程名称
     */
    public static String getAppProcessName(Context context) {
        // Returns an empty string when the context, the activity service or its process list is
        // null, or when no running process has this pid.
        if (context == null) {
            return "";
        }
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo process : manager
                .getRunningAppProcesses()) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return "";
    }

    public static NetworkType getMobileNetworkType(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Groups radio technologies into 2G, 3G and 4G; any other value, including types not
            // listed here, becomes UNKNOWN.
            switch (manager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.G2;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.G3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.G4;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return NetworkType.UNKNOWN;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return NetworkType.UNKNOWN;
        }
    }

    /**
     * 获取当前网络类型
     */
    public static NetworkType getNetWorkType(Context context) {
        // Stays UNKNOWN when there is no connected active network or when that network is neither
        // Wi-Fi nor mobile. The context must be non-null, since the service is read without a
        // check.
        NetworkType netType = NetworkType.UNKNOWN;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.WIFI;
            }
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                netType = getMobileNetworkType(context);
            }
        }
        return netType;
    }
}
