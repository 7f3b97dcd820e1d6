/*
 * On each resume of the observed lifecycle, checks Google Play services availability only while a
 * boolean flag in shared preferences is still unset, so the check runs once as long as the flag
 * stays stored. When the result is not SUCCESS, it shows a dialog whose positive button hands this
 * guide and the status code to PlayServiceInstallClickListener, and whose negative button uses a
 * shared DismissClickListener.
 */
package com.bilibili.comic.intl.google

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.google.DismissClickListener
import app.google.PlayServiceInstallClickListener
import app.log2.Logger2
import app.util.WireFormatUtil
import com.bilibili.comic.intl.R
import com.google.android.gms.common.ConnectionResult
import playservices.PlayServicesAvailability

class GooglePlayServiceGuide(@JvmField val activity: Activity) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!WireFormatUtil.getSharedPreferences(null).getBoolean(
                "GooglePlayServicesAvailableChecked",
                false
            )
        ) {
            // The flag is written before the check, so later resumes skip it even if the check
            // throws or the dialog never appears.
            WireFormatUtil.getSharedPreferences(null).edit()
                .putBoolean("GooglePlayServicesAvailableChecked", true).apply()
            val status: Int =
                PlayServicesAvailability.instance.checkAvailability(activity)

            when (status) {
                // Only SUCCESS is treated as available; any other code shows the dialog and is
                // handed to the install listener.
                ConnectionResult.SUCCESS -> {
                    Logger2.info(TAG, "Congratulation 🎉 ! Your current Google play service is available")
                }
                else -> {
                    Logger2.info(TAG, "Oops , Your current Google play service is not available ")
                    val builder = AlertDialog.Builder(activity)
                    builder.setMessage(R.string.guide_content)
                    // Back press and touches outside cannot close the dialog; one of the two
                    // buttons must be chosen.
                    builder.setCancelable(false)
                    builder.setPositiveButton(
                        R.string.guide_ensure,
                        PlayServiceInstallClickListener(this, status)
                    )
                    builder.setNegativeButton(R.string.guide_cancel, DismissClickListener.instance)
                    builder.create().show()
                }
            }
        }
    }

    companion object {
        private const val TAG = "GooglePlayServiceGuide"
    }
}
