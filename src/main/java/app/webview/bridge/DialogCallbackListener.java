/*
 * Notifies one fixed JavaScript callback through the host handler, whichever dialog button is
 * pressed, passing only the id.
 */
package app.webview.bridge;

import android.content.DialogInterface;

public final class DialogCallbackListener implements DialogInterface.OnClickListener {
    public final BaseBridgeHandler host;
    public final String callbackId;

    public DialogCallbackListener(BaseBridgeHandler host, String callback) {
        this.host = host;
        this.callbackId = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.callbackToJS(callbackId);
    }
}
