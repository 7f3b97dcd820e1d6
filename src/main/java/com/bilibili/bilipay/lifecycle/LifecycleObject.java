/*
 * Two-state lifecycle contract for owners of asynchronous work. The IntDef has SOURCE retention,
 * so it limits getLifecycle to the two constants only at lint time. SafeLifecycleCallback drops
 * results once this reports LIFECYCLE_DETACHED.
 */
package com.bilibili.bilipay.lifecycle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LifecycleObject {

    int LIFECYCLE_ATTACHED = 0;
    int LIFECYCLE_DETACHED = 1;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({LIFECYCLE_ATTACHED, LIFECYCLE_DETACHED})
    @interface Lifecycle {

    }

    void onAttach();

    void onDetach();

    @Lifecycle
    int getLifecycle();
}
