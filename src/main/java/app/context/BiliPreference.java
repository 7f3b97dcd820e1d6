/*
 * Offers this domain's preferences in two ways: a process-wide SharedPreferences opened lazily
 * from the "instance.bili_preference" file, and a BiliPreference object looked up in the app's
 * InstanceRegistry under that same key. getInstance tries the registry's ready values first, then
 * a pending async factory, and builds a new object only when both give nothing. Follow-up work
 * from getInstance is routed to the main thread.
 */
package app.context;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.util.StorageUtils;
import app.util.WireFormatUtil;
import app.prinetia.PrinetiaRegistry;
import kotlin.jvm.functions.Function0;

/**
 * Preferences of the "bili_preference" domain.
 */
public class BiliPreference extends BasePreferences {

    public static final String PREF_FILE_MAIN = "bili_preference";
    /**
     * Used both as the file name that getSharedPreferences opens and as the InstanceRegistry key
     * in getInstance, while the constructor opens PREF_FILE_MAIN instead.
     */
    private static final String PREF_FILE_MAIN_REAL = "instance.bili_preference";

    public static SharedPreferences sharedPreferences = null;

    public BiliPreference(@NonNull Context context) {
        super(context,PrinetiaRegistry.preferences(context,PREF_FILE_MAIN));
    }

    /**
     * Returns the shared preferences of this domain, opening them on first use.
     * @param context the host context for the storage
     * @return the shared preferences
     */
    public static synchronized SharedPreferences getSharedPreferences(@NonNull Context context){
        if(sharedPreferences != null){
            return sharedPreferences;
        } else {
            sharedPreferences = WireFormatUtil.getBLSharedPreferences(context.getApplicationContext(),
                    PREF_FILE_MAIN_REAL, true);
            return sharedPreferences;
        }
    }

    public static BiliPreference getInstance(@NonNull Context context) {
        InstanceRegistry registry = AppContext.getListenerHolder();
        Object instance = registry.getValues().get(PREF_FILE_MAIN_REAL);
        if (instance == null) {
            // Removing the factory means this path runs it at most once; a task posted to the main
            // thread stores its result into the registry values.
            Function0<Object> factory = registry.getAsyncValues().remove(PREF_FILE_MAIN_REAL);
            if (factory != null) {
                instance = factory.invoke();
                if (instance != null) {
                    StorageUtils.postToMainThread(new PutInstanceTask(registry, PREF_FILE_MAIN_REAL, instance));
                }
            }
        }
        BiliPreference preference = (BiliPreference) instance;
        if (preference != null) return preference;
            BiliPreference it = new BiliPreference(context);
            DeferredTask task = new DeferredTask(it);
            if (StorageUtils.isMainThread()) {
                task.run();
            } else {
                AppContext.getMainHandler().post(task);
            }
            return it;

    }
}
