/*
 * Wraps a payment order string and an extra bundle for the pay activity class held in
 * BiliPayHelper.payClass. Builder collects the order string, extras, access key and request code,
 * and build checks them. The constructor then copies the key and order string into the extra
 * bundle. Callers either call processIntent, which launches through getActivityResult and reports
 * the parsed result to a BiliPayCallback, or call startMainProcessIntent to launch directly. Both
 * launchers do nothing when payClass is null.
 */
package com.bilibili.bilipay

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.bilibili.bilipay.callback.BiliPayCallback

class PayParams(
        builder: Builder,
        val activity: FragmentActivity
) {
    val params: String? = builder.params

    /**
     * This is the builder's own Bundle instance, so fatExtra's writes also land in the builder's
     * bundle.
     */
    private val extra: Bundle = builder.extra

    private val accessKey: String? = builder.accessKey

    private val requestCode: Int = builder.requestCode


    init {
        // Runs during construction, so both launch methods already see default_accessKey and
        // orderInfo in extra.
        fatExtra()
    }

    private fun fatExtra() {
        val extra = this.extra
        if (!TextUtils.isEmpty(accessKey)) {
            extra.putString("default_accessKey", accessKey)
        }
        if (!TextUtils.isEmpty(params)) {
            extra.putString("orderInfo", params)
        }
    }

    fun processIntent(callback: BiliPayCallback) {
        val clazz = BiliPayHelper.payClass
        if (clazz != null) {
            val bundle = Bundle()
            bundle.putBundle("default_extra_bundle", extra)
            // If the returned Intent is null the callback is never called. Missing extras fall
            // back to -1, or to Int.MIN_VALUE for channelCode.
            getActivityResult(activity, requestCode, bundle) { result: Intent? ->
                result?.run {
                    val channelId = getIntExtra("channelId", -1)
                    val reportCode = getIntExtra("channelCode", Int.MIN_VALUE)
                    val msg = getStringExtra("msg")
                    val payResult = getStringExtra("channelResult")
                    val status = getIntExtra("paystatus", -1)
                    callback.onPayResult(channelId, status, msg, reportCode, payResult)
                }
            }
        }
    }


    fun startMainProcessIntent() {
        val clazz = BiliPayHelper.payClass
        if (clazz != null) {
            val intent = Intent(activity, clazz)
            // Copies extra so the Intent holds its own Bundle. A requestCode left at -1 starts the
            // activity without asking for a result.
            intent.putExtra("default_extra_bundle", Bundle(extra))
            if (requestCode != -1) {
                activity.startActivityForResult(intent, requestCode)
            } else {
                activity.startActivity(intent)
            }
        }
    }

    open class Builder {
        internal var params: String? = null

        internal val extra = Bundle()

        internal var requestCode = -1
        internal var accessKey: String? = null




        fun build(fragment: Fragment): PayParams {
            return build(fragment.requireActivity())
        }

        fun build(activity: FragmentActivity): PayParams {
            // An access key alone is not enough: build throws unless the order string is non-empty
            // or putExtras added at least one key.
            if (TextUtils.isEmpty(params) && extra.isEmpty) {
                throw NullPointerException("params must not be null")
            }
            return PayParams(this, activity)
        }

        fun setPayParams(params: String): Builder {
            this.params = params
            return this
        }

        fun putExtras(bundle: Bundle): Builder {
            extra.putAll(bundle)
            return this
        }

        fun setRequestCode(requestCode: Int): Builder {
            this.requestCode = requestCode
            return this
        }

        fun setAccessKey(accessKey: String): Builder {
            this.accessKey = accessKey
            return this
        }
    }
}
