/*
 * Button listener that only dismisses its dialog; it holds no state, so the single static instance
 * can serve any dialog.
 */
package app.google;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
