package analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.List;

public class NeuronClient {
    @SuppressLint("StaticFieldLeak") public volatile static NeuronClient instance;

    public Context context;

    public boolean enabled, initialized;

    public volatile EventDispatcher dispatcher;

    @Nullable public SharedPreferences prefs;

    public final List<String> keys;

    public final boolean useLocal;

    /**
     * Double-checked lazy singleton; because the instance field is volatile, other threads see the
     * fully built object.
     */
    public static NeuronClient getInstance() {
        if (instance != null)
            return instance;
        else {
            synchronized (NeuronClient.class) {
                if (instance == null) {
                    instance = new NeuronClient();
                }
            }
            return instance;
        }
    }

    /**
     * Reads keys and useLocal from NeuronManager, so the manager must be initialized first.
     */
    public NeuronClient() {
        this.keys = app.codec2.NeuronManager.getInstance().delegate.getKeys();
        this.useLocal = app.codec2.NeuronManager.getInstance().delegate.isUseLocal();
    }

}
