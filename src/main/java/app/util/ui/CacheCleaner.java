package app.util.ui;

import android.app.Application;
import android.content.Context;

import androidx.annotation.WorkerThread;

import app.cache.FileCacheUtils;
import app.context.AppContext;

import java.io.File;

public class CacheCleaner {

    /**
     * Does file IO, so call it off the main thread.
     */
    @WorkerThread
    public static void clearImageCache() {
        Application app = AppContext.getApplication();
        // A missing application returns without clearing anything.
        if (app == null) return;
        try {
            FileCacheUtils.clear(new File(app.getCacheDir().getPath(), "BBComicImageCache"), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Separate try blocks let the flutter cache still be cleared when the first clear fails.
        try {
            String filesDir = app.getDir("flutter", Context.MODE_PRIVATE).getPath();
            File flutterCacheFile = new File(filesDir, "BBComicImageCache");
            if (flutterCacheFile.exists()) {
                FileCacheUtils.clear(flutterCacheFile, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
