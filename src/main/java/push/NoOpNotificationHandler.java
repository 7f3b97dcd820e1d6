/*
 * NotificationHandler whose click method does nothing; the locator installs it when no service
 * handler is available.
 */
package push;

import android.content.Context;

public final class NoOpNotificationHandler implements NotificationHandler {

  @Override
  public void resolveNotificationClicked(Context app, NotificationData data) {
  }
}
