/*
 * Caches one IWXAPI per app id and tracks which app id is the current pay app. getWXApi creates an
 * api on first use of an id, registers it if WeChat is installed, and stores it. getWXPayApi
 * returns the api for PAY_APP_ID, or null when none is set. setWXPayAppId detaches the old pay api
 * when the id changes to another value, null included, and detachWXApi removes an id from the
 * cache.
 */
package com.bilibili.bilipay.wechat;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import androidx.collection.ArrayMap;

public class WXApiConfig {

    private static ArrayMap<String, IWXAPI> sWXApiMap = new ArrayMap<>(4);
    private static String PAY_APP_ID = null;

    public static void detachWXApi(String appid) {
        IWXAPI api = sWXApiMap.remove(appid);
        if (api != null) {
            api.detach();
        }
    }

    public static synchronized IWXAPI getWXApi(Context context, String newAppId) {
        IWXAPI api = sWXApiMap.getOrDefault(newAppId, null);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, newAppId, true);
            // The api is cached even when it was not registered.
            if (api.isWXAppInstalled()) {
                api.registerApp(newAppId);
            }
            sWXApiMap.put(newAppId, api);
        }
        return api;
    }

    public static IWXAPI getWXPayApi(Context context) {
        if (PAY_APP_ID == null) {
            return null;
        }
        return getWXApi(context, PAY_APP_ID);
    }

    public static void setWXPayAppId(String appId) {
        synchronized (WXApiConfig.class) {
            final boolean isDifferent = PAY_APP_ID != null;
            if (!TextUtils.equals(PAY_APP_ID, appId) & isDifferent &&
                    sWXApiMap.get(PAY_APP_ID) != null) {
                detachWXApi(PAY_APP_ID);
            }
        }
        PAY_APP_ID = appId;
    }
}
