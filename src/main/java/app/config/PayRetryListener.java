/*
 * Click listener bound to one CMBApiEntryActivity; each click logs respCode 3, reads the
 * activity's static A and calls the activity's b method.
 */
package app.config;

import android.util.Log;
import android.view.View;

import cmbapi.CMBApiEntryActivity;

public class PayRetryListener implements View.OnClickListener {
    public final CMBApiEntryActivity activity;

    public PayRetryListener(CMBApiEntryActivity cMBApiEntryActivity) {
        this.activity = cMBApiEntryActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Log.d("CMBPAYSDK", "handleRespMessage respCode: 3");
        int ignored = CMBApiEntryActivity.A;
        this.activity.b();
    }
}
