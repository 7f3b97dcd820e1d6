package com.bilibili.live2d

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.live2d.plugin.ActionDispatcher
import app.live2d.plugin.DestroyTask

/**
 * Binds the engine to the host activity's life: when the activity is destroyed, the engine is torn
 * down on its render thread (DestroyTask), which then quits the render threads.
 */
class LifeBinder : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Without a render thread there is no engine to tear down.
        if (event == Lifecycle.Event.ON_DESTROY && ActionDispatcher.handler != null) {
            DestroyTask()
        }
    }
}
