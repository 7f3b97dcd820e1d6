/*
 * Delivers each set value at most once: setValue raises a shared pending flag, and the observer
 * wrapper forwards a value only if it can clear that flag. With two observers, the first one
 * dispatched clears the flag and the second skips the value, hence the warning.
 */
package com.bilibili.bilipay.google.play.livedata

import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 发送单次刷新API
 */
class SingleLiveData<T> : MutableLiveData<T?>() {
    private val pending: AtomicBoolean = AtomicBoolean(false)

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T?>) {
        if (hasActiveObservers()) {
            Log.w(TAG, "Multiple observers registered but only one will be notified of changes.")
        }
        super.observe(owner, object : Observer<T?> {
            override fun onChanged(t: T?) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            }
        })
    }

    @MainThread
    override fun setValue(t: T?) {
        // Raised before super.setValue, which dispatches at once to active observers; in the other
        // order they would see false and drop the value.
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    @MainThread
    fun call() {
        value = null
    }

    companion object {
        private const val TAG = "SingleLiveData"
    }
}
