/*
 * A lifecycle observer whose overridden callbacks b and f each throw NullPointerException when
 * invoked.
 */
package com.bilibili.lib.image2.common

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AbstractDataHolderLifecycleObserver : DefaultLifecycleObserver {

    override fun b(owner: LifecycleOwner) {
        throw NullPointerException()
    }

    override fun f(owner: LifecycleOwner) {
        throw NullPointerException()
    }
}
