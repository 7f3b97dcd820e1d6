/*
 * Writes push log messages through Logger2, prefixing each tag with PUSH_LG_, and exposes a
 * reassignable static sink that has no methods.
 */
package push;

import androidx.annotation.RestrictTo;

import app.log2.Logger2;

/**
 * Push log
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class PushLogger {

  public interface LogSink {
  }

  public static LogSink sink = new LogSink() {
  };

  public static void log(String tag, String message) {
    Logger2.log("PUSH_LG_" + tag, message);
  }
}
