/*
 * Button listener for a Play services prompt: it closes the prompt and asks
 * PlayServicesAvailability to make services available on the guide's activity. If the stored code
 * is user-resolvable it then shows that helper's error dialog, and otherwise it logs that the
 * device is unsupported.
 */
package app.google;

import android.content.DialogInterface;

import com.bilibili.comic.intl.google.GooglePlayServiceGuide;

import playservices.PlayServicesAvailability;

import app.log2.Logger2;

public final class PlayServiceInstallClickListener implements DialogInterface.OnClickListener {
    public final GooglePlayServiceGuide guide;
    public final int requestCode;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        GooglePlayServiceGuide googlePlayServiceGuide = this.guide;
        int requestCode = this.requestCode;
        // The prompt is closed first so it does not stay under the error dialog shown below.
        dialogInterface.dismiss();
        int versionCode = PlayServicesAvailability.versionCode;
        PlayServicesAvailability availability = PlayServicesAvailability.instance;
        availability.makeAvailable(googlePlayServiceGuide.activity);
        if (availability.isUserResolvableError(requestCode)) {
            availability.createErrorDialog(googlePlayServiceGuide.activity, requestCode, 1425).show();
        } else {
            Logger2.log("GooglePlayServiceGuide", "This device is not supported");
        }
    }

    public PlayServiceInstallClickListener(GooglePlayServiceGuide guide, int requestCode) {
        this.guide = guide;
        this.requestCode = requestCode;
    }
}
