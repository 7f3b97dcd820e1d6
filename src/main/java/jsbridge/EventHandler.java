package jsbridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A handler that also hears host events (for example "onActivityResult") sent by
 * {@link JsBridge#trigger}; true consumes the event.
 */
public interface EventHandler {
    boolean handleEvent(@NonNull String eventName, @Nullable Object... args);
}
