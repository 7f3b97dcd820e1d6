/*
 * Receives network change callbacks on the UI thread and currently ignores all of them.
 */
package app.network;

import android.net.NetworkInfo;

import androidx.annotation.UiThread;

public final class NetworkChangeNotifier {
    @UiThread
    public static void onNetworkChanged(ConnectivityMonitor.ConnectivityListener listener,
                                       int networkType, int inetCondition, NetworkInfo info) {
        // No-op.
    }
}
