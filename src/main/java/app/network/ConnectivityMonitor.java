package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the active network. state is 1 wifi, 2 mobile, 3 none, 4 ethernet, 5 any other;
 * connectionType is 1 for wifi, 22/32/42 for 2G/3G/4G (2 for another mobile kind) and the state
 * otherwise. Listeners hear of each change on the main thread.
 */
public class ConnectivityMonitor {

    public interface ConnectivityListener {
        default void onConnectivityChanged(int state) {
        }

        default void onNetworkChanged(int state, int previousState, @Nullable NetworkInfo info) {
            NetworkChangeNotifier.onNetworkChanged(this, state, previousState, info);
        }

        default void onNetworkCleared(int previousState) {
        }
    }

    /** Refreshes the monitor on each connectivity broadcast, on the given handler if one is set. */
    public class NetworkReceiver extends BroadcastReceiver {
        @Nullable
        private final Handler handler;

        public NetworkReceiver(@Nullable Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                return;
            }
            if (handler != null) {
                handler.post(ConnectivityMonitor.this::refresh);
            } else {
                refresh();
            }
        }
    }

    private static final ConnectivityMonitor INSTANCE = new ConnectivityMonitor();

    public static ConnectivityMonitor getInstance() {
        return INSTANCE;
    }

    public Context context;
    public NetworkReceiver receiver;
    public final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    public int state = 3;
    public int connectionType = 3;
    public long lastRefreshTime;

    private final CopyOnWriteArrayList<ConnectivityListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public int getNetwork() {
        synchronized (ConnectivityMonitor.class) {
            return state;
        }
    }

    public void addListener(ConnectivityListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(ConnectivityListener listener) {
        if (!listeners.remove(listener)) {
            throw new IllegalStateException("listener not registered: " + listener);
        }
    }

    /** Reads the active network; a change of state or type is posted to the listeners. */
    public void refresh() {
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int newState = stateOf(info);
        int newType = newState == 2 ? mobileType(info.getSubtype()) : newState;
        final int oldState;
        final int oldType;
        synchronized (ConnectivityMonitor.class) {
            oldState = state;
            oldType = connectionType;
            state = newState;
            connectionType = newType;
            lastRefreshTime = SystemClock.elapsedRealtime();
        }
        if (newState != oldState || newType != oldType) {
            mainHandler.post(() -> {
                for (ConnectivityListener listener : listeners) {
                    listener.onConnectivityChanged(newState);
                    listener.onNetworkChanged(newState, oldState, info);
                    if (newState == 3) {
                        listener.onNetworkCleared(oldState);
                    }
                }
            });
        }
    }

    private static int stateOf(@Nullable NetworkInfo info) {
        if (info == null || !info.isConnected()) {
            return 3;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_MMS:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return 2;
            case ConnectivityManager.TYPE_ETHERNET:
                return 4;
            default:
                return 5;
        }
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 22;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 32;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return 42;
            default:
                return 2;
        }
    }
}
