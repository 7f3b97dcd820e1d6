package playservices;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/** The Play services availability API the guide uses, over play-services-base's GoogleApiAvailability. */
public class PlayServicesAvailability {
    /** The Play services version the app was built against. */
    public static final int versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    public static final PlayServicesAvailability instance = new PlayServicesAvailability();

    private final GoogleApiAvailability api = GoogleApiAvailability.getInstance();

    public int checkAvailability(Context context) {
        return api.isGooglePlayServicesAvailable(context);
    }

    /** Asks the user to install, update or enable Play services. */
    public void makeAvailable(Activity activity) {
        api.makeGooglePlayServicesAvailable(activity);
    }

    public boolean isUserResolvableError(int status) {
        return api.isUserResolvableError(status);
    }

    public Dialog createErrorDialog(Activity activity, int status, int requestCode) {
        return api.getErrorDialog(activity, status, requestCode);
    }
}
