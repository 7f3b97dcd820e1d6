/*
 * Forwards a bolts Task's outcome to a Flutter method channel reply. Mode 0 sends the task's
 * result, or its error message under code "0". Any other mode treats the result as a delay string
 * and formats it for display.
 */
package app.bridge;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DelayResultContinuation implements Continuation {
    public final MethodChannel.Result result;
    public final int mode;

    public DelayResultContinuation(final MethodChannel.Result result, final int mode) {
        this.mode = mode;
        this.result = result;
    }

    @Override
    public Object then(final Task task) {
        switch (mode) {
            case 0: {
                final MethodChannel.Result result = this.result;
                Intrinsics.checkNotNullParameter(result, "$result");
                Intrinsics.checkNotNullParameter(task, "task");
                if (task.isFaulted()) {
                    result.error("0", task.getError().getMessage(), "");
                } else {
                    result.success(task.getResult());
                }
                return null;
            }
            default: {
                final MethodChannel.Result result2 = this.result;
                Intrinsics.checkNotNullParameter(result2, "$result");
                if (task.isFaulted()) {
                    // Unlike mode 0, this uses error code "-500" and passes the whole Throwable as
                    // the error details.
                    result2.error("-500", "getMangaDelay error ", task.getError());
                    return Unit.INSTANCE;
                }
                final String s = (String)task.getResult();
                String string;
                // A null or empty delay becomes "UnRechable"; otherwise a result of "42" is sent
                // as "42 ms".
                if (TextUtils.isEmpty(s)) {
                    string = "UnRechable";
                }
                else {
                    string = Intrinsics.stringPlus(s, " ms");
                }
                result2.success(string);
                return Unit.INSTANCE;
            }
        }
    }
}
