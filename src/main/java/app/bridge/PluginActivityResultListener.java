/*
 * Passes every activity result to the login manager's current behavior, if one is set, so the
 * active login flow can read it.
 */
package app.bridge;

import android.content.Intent;

import app.login.LoginBehavior;
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener;
import kotlin.jvm.internal.Intrinsics;

public final class PluginActivityResultListener implements ActivityResultListener {
   public final LoginCallHandler owner;

   public PluginActivityResultListener(LoginCallHandler owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onActivityResult(int requestCode, int resultCode, Intent data) {
      LoginCallHandler owner = this.owner;
      Intrinsics.checkNotNullParameter(owner, "this$0");
      LoginBehavior behavior = owner.getLoginManager().behavior;
      if (behavior != null) {
         behavior.onActivityResult(requestCode, resultCode, data);
      }

      // Always false, so this listener never reports the result as handled.
      return false;
   }
}
