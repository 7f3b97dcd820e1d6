// Stand-in for the Play services availability API (not served here): this machine has no Play
// services, so it reports "missing" unless a test sets another status; nothing can be installed.
package playservices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class PlayServicesAvailability {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    /** The Play services version the app was built against. */
    public static final int versionCode = 12451000;

    public static final PlayServicesAvailability instance = new PlayServicesAvailability();

    /** The status checkAvailability reports; a test sets it. */
    public static int status = SERVICE_MISSING;

    /** Times makeAvailable was asked. */
    public int makeAvailableCalls;

    public int checkAvailability(Context context) {
        return status;
    }

    /** Asks the user to install or update Play services; there is no store here to do it. */
    public void makeAvailable(Activity activity) {
        makeAvailableCalls++;
    }

    public boolean isUserResolvableError(int status) {
        return status == SERVICE_MISSING || status == SERVICE_VERSION_UPDATE_REQUIRED
                || status == SERVICE_DISABLED || status == SERVICE_INVALID;
    }

    public Dialog createErrorDialog(Activity activity, int status, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services is not available (" + status + ")")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
