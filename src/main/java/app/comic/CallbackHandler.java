/*
 * A single bolts Continuation serves three callers, and the constructor used fixes both kind and
 * target. Kind 0 shows the task's text result in a license activity's text view. Kind 1 clears
 * both cache directories, the log sink and the image cache when the result is 2, then passes the
 * result on. Any other kind shows a camera-failure toast when the task faulted. then casts target
 * according to kind, so the pair must stay as the constructors set it.
 */
package app.comic;

import android.content.Context;

import app.cache.FileCacheUtils;
import app.context.AppContext;
import app.log.LogSink;
import app.log2.Logger2;
import bolts.Continuation;
import bolts.Task;
import app.util.ui.CacheCleaner;
import app.util2.ToastUtils;
import app.webview.FileChooserClient;

import com.bilibili.comic.intl.ComicLicenseActivity;
import com.bilibili.comic.intl.R;

import java.io.File;
import java.util.Objects;

public final class CallbackHandler implements Continuation {
    public final int kind;
    public final Object target;

    @Override
    public final Object then(Task task) {
        switch (kind) {
            case 0: {
                ComicLicenseActivity licenseActivity = (ComicLicenseActivity) target;
                // A finishing activity is skipped so its view is not updated while the activity is
                // being torn down.
                if (!licenseActivity.isFinishing()) {
                    licenseActivity.textView.setText((CharSequence) task.getResult());
                }
                return null;
            }
            case 1: {
                Context context = (Context) target;
                // The result must be a non-null Integer, because unboxing null throws. Only 2
                // triggers the cleanup; any other value, such as 1, is returned unchanged.
                if (((Integer) task.getResult()).intValue() == 2) {
                    File externalCacheDir = context.getExternalCacheDir();
                    File internalCacheDir = context.getCacheDir();

                    // 删除缓存
                    if (externalCacheDir != null && externalCacheDir.isDirectory()) {
                        // listFiles returns null on an I/O error, so a null array and an empty
                        // array both skip deletion.
                        File[] files = externalCacheDir.listFiles();
                        if (files != null && files.length > 0) {
                            for (File file : files) {
                                FileCacheUtils.delete(file);
                            }
                        }
                    }

                    if (internalCacheDir != null && internalCacheDir.isDirectory()) {
                        File[] files2 = internalCacheDir.listFiles();
                        if (files2 != null && files2.length > 0) {
                            for (File file2 : files2) {
                                FileCacheUtils.delete(file2);
                            }
                        }
                    }

                    // The log sink and the image cache are cleared only after both directories
                    // have been emptied, and only on the same result-2 path.
                    LogSink logSink = Logger2.cache;
                    if (logSink != null) {
                        logSink.clear();
                    }
                    CacheCleaner.clearImageCache();
                }
                return (Integer) task.getResult();
            }
            default: {
                // Throws NullPointerException when the handler was built with a null client.
                Objects.requireNonNull((FileChooserClient) target);
                // Cancellation alone is silent; only a faulted task shows the toast.
                if (task.isCancelled() || task.isFaulted()) {
                    if (task.isFaulted()) {
                        ToastUtils.showToastResId(AppContext.getApplication(), R.string.request_camera_fail);
                    }
                }
                return null;
            }
        }
    }

    public CallbackHandler(ComicLicenseActivity comicLicenseActivity) {
        this.kind = 0;
        this.target = comicLicenseActivity;
    }

    public CallbackHandler(Context ctx) {
        this.kind = 1;
        this.target = ctx;
    }

    public CallbackHandler(FileChooserClient fileChooserClient) {
        this.kind = 2;
        this.target = fileChooserClient;
    }
}
