package com.bilibili.lib.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Hands each lifecycle event to [observer]. */
fun Lifecycle.onStateChanged(observer: (Lifecycle.Event) -> Unit) {
    addObserver(LifecycleEventObserver { _, event -> observer(event) })
}
