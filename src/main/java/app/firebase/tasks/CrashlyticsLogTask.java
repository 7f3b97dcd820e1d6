/*
 * Runs one of two actions chosen by kind, reading inputs from the args map given at construction
 * and returning null. Kind 0 updates a named app's resource-management flag. Any other kind writes
 * the "message" argument to the Crashlytics log.
 */
package app.firebase.tasks;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import firebasecore.AppHandle;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CrashlyticsLogTask implements Callable {

    public final
    int kind;
    public final
    Map args;

    public CrashlyticsLogTask(Map args, int i) {
        this.kind = i;
        this.args = args;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                Map args = this.args;
                Object obj = args.get("appName");
                // A missing key throws NullPointerException here, and a value of the wrong type
                // fails the cast below with ClassCastException.
                Objects.requireNonNull(obj);
                String str = (String) obj;
                Object obj2 = args.get("enabled");
                Objects.requireNonNull(obj2);
                boolean booleanValue = (boolean) ((Boolean) obj2);
                AppHandle app = AppHandle.forName(str);
                app.checkNotDeleted();
                AtomicBoolean atomicBoolean = app.resourceManagementEnabled;
                // compareAndSet(!v, v) succeeds only when the flag actually changes, so sending
                // the value it already holds does nothing further.
                if (atomicBoolean.compareAndSet(!booleanValue, booleanValue)) {
                    boolean isInBackground = com.google.android.gms.common.api.internal.a_2.x.t.get();
                    // Both branches need the shared flag to read true and then pass the new value,
                    // so the net effect is setResourceManagement(booleanValue) when that flag is
                    // set. When it is false, only the atomic field changes.
                    if (booleanValue && isInBackground) {
                        app.setResourceManagement(true);
                    } else if (!booleanValue && isInBackground) {
                        app.setResourceManagement(false);
                    }
                }
                return null;
            }
            default: {
                Object obj = this.args.get("message");
                Objects.requireNonNull(obj);
                String message = (String) obj;
                FirebaseCrashlytics.getInstance().log(message);
                return null;
            }
        }
    }
}
