/*
 * Wraps a delegate ImageRequest and gates it on lifecycle state. initialize moves to the main
 * thread, passes this observer to lifecycle.a, and initializes the delegate only if lifecycle.b()
 * is at or past a state chosen by a config flag. After that, the attached flag follows the
 * overridden callbacks b and f. A change to true resumes the delegate, and any other change
 * releases it, which passes this to lifecycle.c and drops the delegate for good.
 */
package com.bilibili.lib.image2.common

import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.interceptor.ConfigManager
import imagerequest.ImageRequest
import imagerequest.RequestCallback
import mainthread.MainHandler

class LifecycleImageRequest : ImageRequest(), DefaultLifecycleObserver {

    lateinit var lifecycle: Lifecycle

    var holderName: String? = null

    var delegate: ImageRequest? = null

    /**
     * Stays null until the first updateAttached call, so even a first value of false counts as a
     * change and triggers release.
     */
    private var attached: Boolean? = null

    private val TAG = "LifecycleImageRequest"

    override fun b(owner: LifecycleOwner) {
        updateAttached(true)
        BiliImageUtilError.dLog(TAG, "{$holderName} attach lifecycle")
    }

    override fun f(owner: LifecycleOwner) {
        updateAttached(false)
        BiliImageUtilError.dLog(TAG, "{$holderName} detach lifecycle")
    }

    override fun resume() {
        delegate?.resume()
    }

    override fun release() {
        lifecycle.c(this)
        delegate?.release()
        delegate = null
    }

    override fun initialize(savedInstanceState: Bundle?) {
        // the lifecycle must be observed from the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandler.post(0) { initializeOnMainThread(savedInstanceState) }
        } else {
            initializeOnMainThread(savedInstanceState)
        }
    }

    private fun updateAttached(atta: Boolean?) {
        if (attached != atta) {
            attached = atta
            if (atta == true) {
                resume()
            } else {
                release()
            }
        }
    }

    fun initializeOnMainThread(savedInstanceState: Bundle?) {
        lifecycle.a(this)
        val dest =
            if (ConfigManager.Companion.config().getOrPut("ff_imgload_lifecycle_initialized", true) == true) Lifecycle.State.INITIALIZED else Lifecycle.State.CREATED
        updateAttached(
            lifecycle.b().compareTo(
                dest
            ) >= 0
        )
        if (attached == true) {
            delegate?.callback = object :
                RequestCallback() {}
            delegate?.initialize(savedInstanceState)
        } else {
            BiliImageUtilError.iLog(
                TAG,
                '{' + "$holderName} image request holder has been destroy"
            )
        }
    }
}
