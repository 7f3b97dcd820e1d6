package app.dns

import android.net.NetworkInfo
import app.network.ConnectivityMonitor

class NetworkChangeListener :
    ConnectivityMonitor.ConnectivityListener {
    override fun onNetworkChanged(i: Int, i2: Int, networkInfo: NetworkInfo) {
        // Acts only when the two values differ. It clears cached HttpDNS results, then prefetches
        // again unless i is 3.
        if (i != i2) {
            y1.d_2.c {
                HttpDnsResolver.getHttpDnsManager().clear()
                true
            }
            if (i != 3) {
                y1.d_2.c(HostPrefetchTask.prefetchTask).e(PrefetchCallback, y1.d_2.i, null)
            }
        }
    }
    override fun onNetworkCleared(i: Int) {
    }
}
