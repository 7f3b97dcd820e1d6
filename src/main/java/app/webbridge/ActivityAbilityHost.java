/*
 * Adapts an Activity to the ability handler's callback by handing out the activity as its Context
 * and answering canOpenUri through app navigation. destroy drops both references, after which
 * isReleased reports true and getContext returns null.
 */
package app.webbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.route.NavigationKt;
import app.route.RouteRequest;

public final class ActivityAbilityHost implements AbilityHandler.AbilityCallback {
    @Nullable
    public Activity activity;
    @Nullable
    public HostListener listener;

    public ActivityAbilityHost(@NonNull Activity activity, @NonNull HostListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void destroy() {
        listener = null;
        activity = null;
    }

    @Override
    public boolean isReleased() {
        // Reports released once destroyed, while the activity is finishing, or when the listener
        // is gone.
        return activity == null || activity.isFinishing() || listener == null;
    }

    @Nullable
    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public boolean canOpenUri(Uri uri) {
        if (activity == null) {
            return false;
        }
        // The URI counts as openable when navigating with a route request built from it reports
        // ok.
        return NavigationKt.navigate(new RouteRequest.Builder(uri).build(), activity).isOk();
    }

    public interface HostListener {
    }
}
