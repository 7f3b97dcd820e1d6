/*
 * Reports the outcome of a bolts Task back over a Flutter method channel. Mode 0 turns the task
 * into a plain true or false reply. On success it also loads the saved external cache directory
 * from the default shared preferences into SharedState.text, but only while that field is empty.
 * Any other mode sends the task's result, or its error message under code "0".
 */
package app.bridge;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.context.AppContext;
import app.util.ui.SharedState;

import bolts.Continuation;
import bolts.Task;

import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

public final class CacheDirContinuation implements Continuation {
    public final MethodChannel.Result result;
    public final int mode;

    public CacheDirContinuation(final MethodChannel.Result result, final int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public Object then(final Task task) {
        switch (mode) {
            default: {
                final MethodChannel.Result result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                Intrinsics.checkNotNullParameter(task, "task");
                if (task.isFaulted()) {
                    // The details argument is an empty string; a faulted task whose error has no
                    // message sends null as the message.
                    result.error("0", task.getError().getMessage(), "");
                } else {
                    result.success(task.getResult());
                }
                // The continuation's own result is null; only the channel reply carries
                // information.
                return null;
            }
            case 0: {
                final MethodChannel.Result result2 = this.result;
                Intrinsics.checkNotNullParameter(result2, "$result");
                // Mode 0 answers true only when task is non-null and neither task.isCancelled() nor task.isFaulted()
                // holds; every other mode forwards the task outcome.
                if (task != null && !task.isCancelled() && !task.isFaulted()) {
                    if (TextUtils.isEmpty(SharedState.text)) {
                        // The write to the shared static happens under the SharedState class lock.
                        // The default "" leaves the field empty when the preference was never
                        // stored, so a later successful task reads the preference again.
                        synchronized (SharedState.class) {
                            SharedState.text = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication()).getString("PREF_EXTERNAL_CACHE_DIR", "");
                        }
                    }
                    result2.success(true);
                } else {
                    result2.success(false);
                }
                return null;
            }
        }
    }
}
