/*
 * Forwards connectivity changes to a stream handler, which pushes its current status only while
 * its plugin binding has an activity; network change events go to a shared notifier instead.
 */
package app.bridge;

import android.net.NetworkInfo;

import app.network.ConnectivityMonitor;
import app.network.NetworkChangeNotifier;
import app.engine.PluginBinding;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityChangeListener implements ConnectivityMonitor.ConnectivityListener {
   public final ConnectivityStreamHandler handler;

   public ConnectivityChangeListener(ConnectivityStreamHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onConnectivityChanged(int state) {
      ConnectivityStreamHandler handler = this.handler;
      Intrinsics.checkNotNullParameter(handler, "this$0");
      PluginBinding.ActivityProvider binding = handler.getPluginBinding();
      Intrinsics.checkNotNull(binding);
      // With no attached activity the change is dropped and no status is sent; the binding itself
      // must be non-null or the check above throws.
      if (binding.getActivity() != null) {
         handler.sendCurrentStatus();
      }

   }

   @Override
   public void onNetworkChanged(int state, int previousState, NetworkInfo info) {
      NetworkChangeNotifier.onNetworkChanged(this, state, previousState, info);
   }
}
