/*
 * Wraps a Callback so that results reach subclasses only while the owning LifecycleObject is alive
 * and attached. The owner is held weakly, so a pending request does not keep it from being
 * collected. onFailed and onSuccess are final, and both check isCancel before forwarding to
 * onSafeFailed or onSafeSuccess, so a late response is dropped.
 */
package com.bilibili.bilipay.callback;

import com.bilibili.bilipay.lifecycle.LifecycleObject;

import java.lang.ref.WeakReference;

public abstract class SafeLifecycleCallback<T> implements Callback<T> {

    private final WeakReference<LifecycleObject> mLifecycleWeakRef;

    public SafeLifecycleCallback(LifecycleObject lifecycleObject) {
        mLifecycleWeakRef = new WeakReference<>(lifecycleObject);
    }

    /**
     * Counts as cancelled when the owner has been garbage-collected or reports LIFECYCLE_DETACHED;
     * an attached owner lets the result through.
     */
    private boolean isCancel() {
        final WeakReference<LifecycleObject> weakRef = this.mLifecycleWeakRef;
        if (weakRef == null) {
            return false;
        }
        final LifecycleObject lifecycleObject = weakRef.get();
        if (lifecycleObject == null) {
            return true;
        }
        return (lifecycleObject.getLifecycle() == LifecycleObject.LIFECYCLE_DETACHED);
    }

    @Override
    public final void onFailed(Throwable t) {
        if (isCancel()) {
            return;
        }
        onSafeFailed(t);
    }

    @Override
    public final void onSuccess(T data) {
        if (isCancel()) {
            return;
        }
        onSafeSuccess(data);
    }

    public abstract void onSafeFailed(Throwable t);

    public abstract void onSafeSuccess(T data);
}
