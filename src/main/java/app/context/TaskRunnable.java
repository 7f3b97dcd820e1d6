/*
 * Bundles several unrelated one-shot actions behind one Runnable so each can be posted or run like
 * any task. A constructor stores a type code with its target, and run switches on that code, casts
 * the target to the matching class and acts once. The object keeps no other state.
 */
package app.context;

import android.os.Trace;

import com.bilibili.bilipay.web.hybrid.BilipayBaseWebActivity;
import com.bilibili.comic.intl.scheme.DispatchActivity;

import app.netcheck.ReachabilityCheckTask;
import app.ui.permission.BaseActivity;
import app.webbridge.WebBridge;
import app.webview.bridge.UiCallHandler;
import function.NullaryFunction;

/**
 * Runs one fixed action on its target, chosen by type; each constructor pairs a type with the
 * class its case casts the target to.
 */
public final class TaskRunnable implements Runnable {

  public final int type;

  public final Object target;

  @Override
  public final void run() {
    // Handles codes 0 to 5, 7 and 8; any other code, such as 6, leaves the switch with no effect.
    switch (this.type) {
      case 0: {
        BaseApplication app = (BaseApplication) this.target;
        try {
          // Ending the section in finally keeps begin and end paired on this thread even if
          // onCreate throws.
          Trace.beginSection("BLA onApplicationCreated");
          AppLifecycleListener self = app.self;
          // The listener gets the application from getRealApplication, not the BaseApplication
          // target itself.
          self.onCreate(app.getRealApplication());
        } finally {
          Trace.endSection();
        }
        return;
      }
      case 1:
        ((NullaryFunction) this.target).invoke();
        return;
      case 2:
        BilipayBaseWebActivity.refreshWebTitle((BilipayBaseWebActivity) this.target);
        return;
      case 3:
        // The reachability probe of NetReachableWatchDog, under the name the watch dog starts it by.
        new ReachabilityCheckTask((String) this.target).run();
        return;
      case 4:
        ((DispatchActivity) this.target).finish();
        return;
      case 5: {
        // Reading the listener once into a local makes the null check and the call see the same
        // value; a null listener means nothing happens.
        WebBridge.Listener listener = ((WebBridge) this.target).listener;
        if (listener != null) {
          listener.onEvent();
        }
        return;
      }
      case 7: {
        UiCallHandler.UiHost host = ((UiCallHandler) this.target).delegate;
        if (host != null) {
          host.showNavigationBar();
        }
        return;
      }
      case 8:
        ActivityTracker.logActivity((BaseActivity) this.target);
        return;
    }
  }

  public TaskRunnable(BilipayBaseWebActivity target) {
    this.type = 2;
    this.target = target;
  }

  public TaskRunnable(DispatchActivity target) {
    this.type = 4;
    this.target = target;
  }

  public TaskRunnable(BaseApplication target) {
    this.type = 0;
    this.target = target;
  }

  public TaskRunnable(WebBridge target) {
    this.type = 5;
    this.target = target;
  }

  public TaskRunnable(String target) {
    this.type = 3;
    this.target = target;
  }

  public TaskRunnable(NullaryFunction target) {
    this.type = 1;
    this.target = target;
  }

  public TaskRunnable(UiCallHandler target) {
    this.type = 7;
    this.target = target;
  }
}
