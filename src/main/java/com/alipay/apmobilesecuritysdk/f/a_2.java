/*
 * Stores and loads string values that are encrypted and decrypted with DataCipher's default key.
 * Values live either as entries in a named SharedPreferences group or as keys of a JSON object
 * obtained from a path string. Readers return null instead of throwing when input is empty, the
 * value is missing or any step fails, and writers swallow every failure. Both path-based methods
 * take the same class-level lock, so a path read and a path write never run at once. The
 * path-based writer builds the updated JSON object, then clears the system property and the
 * external-storage file named by the same path.
 */
package com.alipay.apmobilesecuritysdk.f;

import android.content.Context;
import android.os.Environment;

import app.util.CommonUtils;
import app.util.StorageUtils;
import app.util.TransportUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class a_2 {

    /**
     * Returns the decrypted preference, or null when the context, group or key is missing, the
     * stored value is empty (the lookup default is ""), or decryption throws.
     */
    public static String a(Context context, String groupName, String key) {
        if (!(context == null || TransportUtils.isEmpty(groupName) || TransportUtils.isEmpty(key))) {
            try {
                String value = context.getSharedPreferences(groupName, 0).getString(key, "");
                if (!TransportUtils.isEmpty(value)) {
                    return crypto.DataCipher.decrypt(crypto.DataCipher.defaultKey(), value);
                }
            } catch (Throwable e) {
            }
        }
        return null;
    }

    /**
     * Returns null for an empty path or key, empty content, a key that is absent (getString
     * throws, caught below) or an empty stored value.
     */
    public static String a(String path, String key) {
        String value;
        synchronized (a_2.class) {
            if (TransportUtils.isEmpty(path) || TransportUtils.isEmpty(key)) {
                value = null;
            } else {
                try {
                    String content = CommonUtils.clearConfig(path);
                    if (TransportUtils.isEmpty(content)) {
                        value = null;
                    } else {
                        value = new JSONObject(content).getString(key);
                        if (! TransportUtils.isEmpty(value)) {
                            return crypto.DataCipher.decrypt(crypto.DataCipher.defaultKey(), value);
                        }
                        value = null;
                    }
                } catch (Throwable e) {
                    value = null;
                }
            }
        }
        return value;
    }

    /**
     * Writes value encrypted under keyName in prefName; it does nothing when the context, group
     * name or key is missing, and drops any encryption or write error.
     */
    public static void a(Context context, String prefName, String keyName, String value) {
        if (!TransportUtils.isEmpty(prefName) && !TransportUtils.isEmpty(keyName) && context != null) {
            try {
                HashMap<String, String> map2 = new HashMap<>();
                map2.put(keyName, crypto.DataCipher.encrypt(crypto.DataCipher.defaultKey(), value));
                prefs.PrefsWriter.putStrings(context, prefName, map2);
            } catch (Throwable e) {
            }
        }
    }

    public static void a(String path, String key, String value) {
        synchronized (a_2.class) {
            if (!TransportUtils.isEmpty(path)) {
                if (!TransportUtils.isEmpty(key)) {
                    try {
                        String content = CommonUtils.clearConfig(path);
                        JSONObject jSONObject = new JSONObject();
                        // Empty or unparseable existing content starts a fresh object, so the key
                        // is still set.
                        if (TransportUtils.isNotEmpty(content)) {
                            try {
                                jSONObject = new JSONObject(content);
                            } catch (Exception e) {
                                jSONObject = new JSONObject();
                            }
                        }
                        jSONObject.put(key, crypto.DataCipher.encrypt(crypto.DataCipher.defaultKey(), value));
                        jSONObject.toString();
                        try {
                            System.clearProperty(path);
                        } catch (Throwable th) {
                        }
                        // The file at .SystemConfig/path under external storage is removed only
                        // when storage is available and the file exists as a regular file;
                        // deletion errors are ignored.
                        if (StorageUtils.isExternalStorageAvailable()) {
                            String str2 = ".SystemConfig" + File.separator + path;
                            try {
                                if (StorageUtils.isExternalStorageAvailable()) {
                                    File file = new File(Environment.getExternalStorageDirectory(), str2);
                                    if (file.exists() && file.isFile()) {
                                        file.delete();
                                    }
                                }
                            } catch (Exception e2) {
                            }
                        }
                    } catch (Throwable th2) {
                    }
                }
            }
        }
    }
}
