/*
 * Each preference change is logged with its key. Only a "deeplink" change arriving while the
 * host's deepLinkUrl is null reads the stored string, forwards a non-null value to the host's
 * handleDeepLink, and records it on the host.
 */
package app.google;

import android.content.SharedPreferences;

import com.bilibili.comic.intl.google.GoogleAnalyticsDeepLink;

import app.log2.Logger2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Acts only on the first non-null value stored under "deeplink". Once the host's deepLinkUrl is set,
 * later changes are only logged.
 */
public final class DeepLinkPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final GoogleAnalyticsDeepLink deepLinkHost;

    public DeepLinkPreferenceListener(GoogleAnalyticsDeepLink deepLinkHost) {
        this.deepLinkHost = deepLinkHost;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        GoogleAnalyticsDeepLink host = this.deepLinkHost;
        Logger2.log("Deferred GoogleAnalyticsDeepLink", Intrinsics.stringPlus("Deep link changed key:", key));
        if (Intrinsics.areEqual("deeplink", key) && host.deepLinkUrl == null) {
            String deepLink = sharedPreferences.getString(key, null);
            if (deepLink != null) {
                // The "timestamp" entry is read as a long and reinterpreted as double bits for the
                // log, so a missing entry prints 0.0.
                Logger2.log("Deferred GoogleAnalyticsDeepLink", "Deep link retrieved: " + deepLink + "  cTime:" + Double.longBitsToDouble(sharedPreferences.getLong("timestamp", 0)));
                host.handleDeepLink(deepLink);
            }
            // This is assigned even when the read returned null, so a null value leaves the guard
            // open for a later "deeplink" change.
            host.deepLinkUrl = deepLink;
        }
    }
}
