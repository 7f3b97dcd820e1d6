package app.context;

import android.app.Application;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

/**
 * Observer of the application's life stages.
 */
public interface AppLifecycleListener {

    /**
     * Called before the application is created.
     *
     * @param app the app instance
     */
    @MainThread
    void onPreCreate(@NonNull Application app);

    /**
     * Called when the application has been created.
     */
    @MainThread
    void onCreate(@NonNull Application app);

    /**
     * Forwards the memory trim level of the platform.
     *
     * @param level the trim level
     */
    void onTrimMemory(int level);

}
