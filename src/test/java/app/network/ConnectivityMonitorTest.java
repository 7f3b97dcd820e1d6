package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityMonitorTest {

    @Test
    public void broadcastsMoveTheStateThroughWifiMobileAndNoneAndListenersHearEachChange() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityMonitor monitor = ConnectivityMonitor.getInstance();
        monitor.context = app;
        monitor.receiver = monitor.new NetworkReceiver(null);
        app.registerReceiver(monitor.receiver, monitor.filter);
        connect(app, null); // the started app may have seen a network already
        List<String> heard = new ArrayList<>();
        ConnectivityMonitor.ConnectivityListener listener = new ConnectivityMonitor.ConnectivityListener() {
            @Override
            public void onNetworkChanged(int state, int previousState, NetworkInfo info) {
                heard.add(previousState + ">" + state);
            }
        };
        monitor.addListener(listener);

        connect(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, monitor.getNetwork());
        assertEquals(1, monitor.connectionType);

        connect(app, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, monitor.getNetwork());
        assertEquals(42, monitor.connectionType);

        connect(app, null);
        assertEquals(3, monitor.getNetwork());
        assertEquals(Arrays.asList("3>1", "1>2", "2>3"), heard);
        monitor.removeListener(listener);
    }

    private static void connect(Application app, NetworkInfo info) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
