package push;

import android.content.Context;

/**
 * PushServiceLocator resolves the implementation and falls back to NoOpNotificationHandler.
 */
public interface NotificationHandler {

  /**
   * Handles a click on a push notification.
   */
  void resolveNotificationClicked(Context responder, NotificationData data);
}
