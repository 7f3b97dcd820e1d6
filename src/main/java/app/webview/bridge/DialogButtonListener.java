/*
 * Maps the button pressed in a dialog opened from JavaScript to a callback id taken from that
 * call's params. It then calls host.callbackToJS with just that id.
 */
package app.webview.bridge;

import android.content.DialogInterface;
import android.text.TextUtils;

import json.JsArgs;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final BaseBridgeHandler host;
    public final JsArgs params;

    public DialogButtonListener(BaseBridgeHandler host, JsArgs params) {
        this.host = host;
        this.params = params;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 根据按下的按钮取出对应的回调id
        String callbackId;
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            callbackId = params.getString("onNeutralCallbackId");
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            callbackId = params.getString("onCancelCallbackId");
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            callbackId = params.getString("onConfirmCallbackId");
        } else {
            callbackId = null;
        }
        // Any other which value, or a button whose id was not supplied, notifies nothing.
        if (!TextUtils.isEmpty(callbackId)) {
            host.callbackToJS(callbackId);
        }
    }
}
