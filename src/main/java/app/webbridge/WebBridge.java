package app.webbridge;

import androidx.annotation.Nullable;

/**
 * A web page's event source: the listener set here hears the event that TaskRunnable posts for
 * it.
 */
public class WebBridge {
    @Nullable
    public Listener listener;

    public interface Listener {
        void onEvent();
    }
}
