/*
 * Singleton that lazily creates the notification handler on the first getHandler call. It builds
 * the handler by reflectively instantiating the push manager service class. If that yields null,
 * it falls back to a handler that does nothing.
 */
package push;

import androidx.annotation.NonNull;

import com.bilibili.lib.push.BPushManagerService;

public final class PushServiceLocator {
  public static final PushServiceLocator instance = new PushServiceLocator();

  public volatile NotificationHandler handler;

  @NonNull
  public NotificationHandler getHandler() {
    // Double-checked locking: the volatile field lets later calls skip the lock, and the inner
    // check stops two racing threads from both creating a handler.
    if (handler == null) {
      synchronized (PushServiceLocator.class) {
        if (handler == null) {
          // Touches HexDigits so that its class is initialized here.
          char[] hexDigits = HexDigits.hexDigits;
          Object service = null;
          try {
            Class<BPushManagerService> klass = BPushManagerService.class;
            if (klass != null) {
              service = klass.newInstance();
            }
          } catch (IllegalAccessException e) {
            e.printStackTrace();
          } catch (InstantiationException e) {
            e.printStackTrace();
          }
          // If reflection threw either caught exception, service is still null here, so the no-op
          // handler below is installed instead.
          handler = (NotificationHandler) service;
          if (handler == null) {
            handler = new NoOpNotificationHandler();
          }
        }
      }
    }
    return handler;
  }

}
