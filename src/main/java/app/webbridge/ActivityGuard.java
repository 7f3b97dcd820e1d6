/*
 * Holds an Activity and a listener for UserInfoHandler's lifecycle checks. destroy clears both,
 * and isReleased is true after that or while the activity is finishing.
 */
package app.webbridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActivityGuard implements UserInfoHandler.UserInfoCallback {
    @Nullable
    public Activity activity;
    @Nullable
    public GuardListener listener;
    public ActivityGuard(@NonNull Activity activity, @NonNull GuardListener listener) {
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
        return activity == null || activity.isFinishing() || listener == null;
    }

    public interface GuardListener {
    }
}
