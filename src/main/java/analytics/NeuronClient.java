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

    /** Checks each event's app id and category when it is recorded. */
    public boolean strictCheck;

    /**
     * Test mode (prefs neuron_config/is_testing, or a redirect config handed to the service):
     * every event is sent at once, over http, to the redirect config's proxy.
     */
    public volatile boolean isTesting;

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
