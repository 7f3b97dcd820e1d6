/*
 * On a connectivity change where the two codes differ, drops cached HTTP DNS results in the
 * background and, unless the first code is 3, reruns HostPrefetchTask with PrefetchCallback;
 * onNetworkCleared does nothing.
 */
package app.dns

import android.net.NetworkInfo
import app.network.ConnectivityMonitor
import bolts.Task

class NetworkChangeListener :
    ConnectivityMonitor.ConnectivityListener {
    override fun onNetworkChanged(i: Int, i2: Int, networkInfo: NetworkInfo?) {
        if (i != i2) {
            Task.callInBackground {
                HttpDnsResolver.getHttpDnsManager().clear()
                true
            }
            if (i != 3) {
                Task.callInBackground(HostPrefetchTask.prefetchTask).continueWith(PrefetchCallback, Task.BACKGROUND_EXECUTOR, null)
            }
        }
    }
    override fun onNetworkCleared(i: Int) {
    }
}
