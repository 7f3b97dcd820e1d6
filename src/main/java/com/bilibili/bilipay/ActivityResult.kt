package com.bilibili.bilipay

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Starts the pay class with the given extras for a result and hands the result's intent to
 * onResult, through a fragment without a view that the activity holds until the result arrives.
 */
fun getActivityResult(
    activity: FragmentActivity,
    requestCode: Int,
    extras: Bundle,
    onResult: (Intent?) -> Unit
) {
    val clazz = BiliPayHelper.payClass ?: return
    val fragment = PayResultFragment()
    fragment.requestCode = requestCode
    fragment.onResult = onResult
    activity.supportFragmentManager.beginTransaction().add(fragment, PayResultFragment.TAG).commitNow()
    fragment.startActivityForResult(Intent(activity, clazz).putExtras(extras), requestCode)
}

class PayResultFragment : Fragment() {
    internal var requestCode = 0
    internal var onResult: ((Intent?) -> Unit)? = null

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            onResult?.invoke(data)
            onResult = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "bilipay_result"
    }
}
