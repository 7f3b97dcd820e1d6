/*
 * Keeps one QQ Wallet API instance per app id in a static map, and remembers the last app id set
 * so callers without an id can fetch the current instance.
 */
package com.bilibili.bilipay.qq;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import openapi.QqWalletApi;

import openapi.QqWalletApiImpl;

public class QqWalletApiConfig {
    private static String QQ_WALLET_APP_ID = null;
    private static final ArrayMap<String, QqWalletApi> sQQWalletApiMap = new ArrayMap<>(4);

    public static void detachQQWalletApi(String appid) {
        sQQWalletApiMap.remove(appid);
    }

    /**
     * Creates the instance lazily under the class lock. With a null context or an empty id nothing
     * is created and null is stored; the next call treats that null as absent and tries again.
     */
    public synchronized static QqWalletApi getQQWalletApi(Context context, String appId) {
        QqWalletApi api = sQQWalletApiMap.getOrDefault(appId, null);
        if (api == null) {
            if (context != null && !TextUtils.isEmpty(appId)) {
                api = new QqWalletApiImpl(context);
            }
            sQQWalletApiMap.put(appId, api);
        }
        return api;
    }

    public synchronized static void setQQWalletAppId(String appId) {
        QQ_WALLET_APP_ID = appId;
    }

    public static QqWalletApi getQQWalletApi(Context context) {
        if (QQ_WALLET_APP_ID == null) {
            return null;
        }
        return getQQWalletApi(context, QQ_WALLET_APP_ID);
    }
}
