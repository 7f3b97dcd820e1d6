package common;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.BasePreferences;

/**
 * The app's shared preference stores: the default one and the older instance store.
 */
public final class PreferenceHelper {
    private static final String INSTANCE_STORE = "bili_preference_helper";
    private static BasePreferences sInstance;

    private PreferenceHelper() {
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static synchronized BasePreferences getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BasePreferences(context.getApplicationContext(), INSTANCE_STORE);
        }
        return sInstance;
    }
}
