/*
 * Ties a web container's state callbacks to an Activity. finishActivity closes the activity,
 * isUnavailable reports whether it is gone or finishing, and getMessage forwards to the controller
 * client behind the listener. release clears both references, after which getMessage returns null
 * and finishActivity does nothing.
 */
package app.webbridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsArgs;

public final class WebContainerHost implements ContainerHandler.StateListener {
    @Nullable
    public Activity activity;
    @Nullable
    public WebContainerListener listener;

    public WebContainerHost(@NonNull Activity activity, @NonNull WebContainerListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void release() {
        activity = null;
        listener = null;
    }

    @Nullable
    @Override
    public JsArgs getMessage() {
        if (listener != null) {
            // The listener must be a CallbackAdapter whose target is a ForwardingClient; any other
            // type throws ClassCastException here.
            return ((WebViewController.ForwardingClient) ((CallbackAdapter) listener).target).getMessage();
        }
        return null;
    }

    @Override
    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public boolean isUnavailable() {
        // Unavailable once released, while the activity is finishing, or when the listener is
        // gone.
        if (activity == null || activity.isFinishing() || listener == null) {
            return true;
        }
        return false;
    }

    @NonNull
    @Override
    public String getContainerName() {
        return "mainsite web container 1.0";
    }

    public interface WebContainerListener {
    }
}
