/*
 * Shows the host's loading dialog, creating it as non-cancelable on the first run, and logs any
 * exception from showing it instead of throwing.
 */
package app.webdialog;

import app.util.CommonUtils;

public class DialogShowTask implements Runnable {
    public final DialogHost host;

    public DialogShowTask(DialogHost host) {
        this.host = host;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.host.dialog == null) {
            DialogHost dialogHost = this.host;
            dialogHost.dialog = dialogHost.new LoadingDialog(this.host.context);
            this.host.dialog.setCancelable(false);
        }
        try {
            if (!this.host.dialog.isShowing()) {
                this.host.dialog.show();
                // Queued only when this run showed the dialog, so reruns while it is up add no
                // extra message 1.
                this.host.handler.sendEmptyMessageDelayed(1, 10000);
            }
        } catch (Exception e) {
            CommonUtils.logStackTrace(e);
        }
    }
}
