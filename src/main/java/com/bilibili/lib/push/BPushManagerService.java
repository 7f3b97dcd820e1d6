/*
 * Implements NotificationHandler as a class kept from shrinking. Most methods first call
 * PushGuard.checkInitialized and then throw a NullPointerException through throw null. The
 * reportEvent and reportNotificationExpose methods throw theirs from Objects.requireNonNull(null)
 * before reaching throw null. getPushConfig only calls PushGuard.getInstance and returns null.
 */
package com.bilibili.lib.push;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Objects;

import push.FinishedStateInfo;
import push.NotificationData;
import push.NotificationHandler;
import push.PushClient;
import push.PushGuard;
import push.PushRegistry;

@Keep
public class BPushManagerService implements NotificationHandler {
    @Override
    public void resolveNotificationClicked(Context context, @NonNull NotificationData data) {
        PushGuard.checkInitialized();
        throw null;
    }

    public PushRegistry getPushRegistry() {
        PushGuard.checkInitialized();
        throw null;
    }

    public void onPushTokenRegisterSuccess() {
        PushGuard.checkInitialized();
        throw null;
    }

    public void reportEventStartup(@NonNull Context context, FinishedStateInfo finishedStateInfo) {
        Objects.requireNonNull(null);
        throw null;
    }

    public void reportEventLoginIn(@NonNull Context context, FinishedStateInfo finishedStateInfo) {
        Objects.requireNonNull(null);
        throw null;
    }

    public void reportEventLoginOut(@NonNull Context context, FinishedStateInfo finishedStateInfo) {
        Objects.requireNonNull(null);
        throw null;
    }

    public void reportEventRegisterFailed(@NonNull Context context, FinishedStateInfo finishedStateInfo) {
        Objects.requireNonNull(null);
        throw null;
    }

    public void reportNotificationExpose(Context context, FinishedStateInfo finishedStateInfo) {
        // The map is created and then discarded before the throw.
        new HashMap<String, String>();
        Objects.requireNonNull(null);
        throw null;
    }

    @NonNull
    public PushClient getPushConfig() {
        PushGuard.getInstance();
        return null;
    }

    public String getDefaultChannelId() {
        PushGuard.checkInitialized();
        throw null;
    }

    public void degradeToDefaultPush() {
        PushGuard.checkInitialized();
        throw null;
    }
}
