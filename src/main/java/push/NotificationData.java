/*
 * Notification data whose constructor accepts a nullable class and a nullable tag but stores
 * neither.
 */
package push;

import androidx.annotation.Nullable;

public class NotificationData {

  public NotificationData(@Nullable String notificationClass, @Nullable String notificationTag) {
  }
}
