/*
 * Base for a screen hosting one web view and an optional progress bar, with a page-load client and
 * a chrome client that each keep a reference to the host. Both clients share its urlLoaded flag.
 * Whichever first sees a finished page or progress at 100 sets the flag and fires its own
 * callback, onPageFinishedUrl or setTitleFromUrl, and once the flag is set both skip those
 * callbacks. After destroy the clients find no view or bar and skip the work that needs them.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bilibili.app.comm.bh.BiliWebView;

import android.content.ContextWrapper;

import app.download.GeolocationCallback;
import app.webview.bridge.JsBridgeRegistrar;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class WebViewHost<T extends JsBridgeRegistrar, P> {
    /**
     * May be null from the start or after destroy; every use checks first.
     */
    @Nullable
    public ProgressBar progressBar;
    /**
     * Set by the first finished page or by the first progress of 100 that has a URL.
     */
    public boolean urlLoaded = false;
    @Nullable
    public BiliWebView webView;

    /**
     * Shows the progress bar when a page starts and hides it when one finishes.
     */
    public static abstract class PageLoadClient extends SslAwareWebViewClient {
        @NonNull
        public final WebViewHost host;

        public PageLoadClient(@NonNull WebViewHost webViewHost) {
            this.host = webViewHost;
        }

        @Override
        public void onPageFinished(BiliWebView biliWebView, String str) {
            super.onPageFinished(biliWebView, str);
            ProgressBar progressBar = this.host.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            WebViewHost webViewHost = this.host;
            // Only the first finished page fires onPageFinishedUrl; later pages only hide the bar.
            if (webViewHost.urlLoaded) {
                return;
            }
            webViewHost.urlLoaded = true;
            onPageFinishedUrl(Uri.parse(str));
        }

        /**
         * Gets the parsed URL of the first page to finish, unless progress reaching 100 set
         * urlLoaded first.
         */
        public abstract void onPageFinishedUrl(Uri uri);

        @Override
        public void onPageStarted(BiliWebView biliWebView, String str, Bitmap bitmap) {
            super.onPageStarted(biliWebView, str, bitmap);
            ProgressBar progressBar = this.host.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public WebViewHost(@NonNull BiliWebView biliWebView, @Nullable ProgressBar progressBar) {
        this.webView = biliWebView;
        this.progressBar = progressBar;
    }

    /** Lets go of the web view and the progress bar when the screen goes. */
    public void destroy() {
        // After this, buildPresenter returns null, getHostActivity returns null, and progress
        // updates do nothing.
        this.webView = null;
        this.progressBar = null;
    }

    /**
     * Being a FileChooserClient lets onShowFileChooser2's cast succeed and its chooser launch
     * through launchIntent.
     */
    public static abstract class ProgressChromeClient extends FileChooserClient {
        /**
         * Only coarse location is requested, though the check below also looks at fine location.
         */
        public static final String[] locationPermissions = {"android.permission.ACCESS_COARSE_LOCATION"};
        @NonNull
        public final WebViewHost host;

        public ProgressChromeClient(@NonNull WebViewHost webViewHost) {
            this.host = webViewHost;
        }

        /**
         * Requests coarse location, code 0, when either location permission is missing and an
         * activity is found. It then answers the origin with (str, true, true) at once, whatever
         * the request's outcome.
         */
        @Override
        public void allowGeolocation(String str, GeolocationCallback geolocationCallback) {
            Context context;
            BiliWebView biliWebView = this.host.webView;
            if (biliWebView != null && biliWebView.getContext() != null) {
                context = this.host.webView.getContext();
            } else {
                context = null;
            }
            Activity activity = findActivity(context);
            if (activity != null && (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED)) {
                ActivityCompat.requestPermissions(activity, locationPermissions, 0);
            }
            Function3<String, Boolean, Boolean, Unit> callback = geolocationCallback.getPermissionCallback();
            if (callback != null) {
                callback.invoke(str, true, true);
            }
        }

        @Override
        public void onProgressChanged2(BiliWebView biliWebView, int i) {
            ProgressBar progressBar = this.host.progressBar;
            if (progressBar == null) {
                return;
            }
            progressBar.setProgress(i);
            // At 100, the first time and only with a known URL, setTitleFromUrl gets that URL; a
            // null URL leaves the flag unset for a later try.
            if (i == 100 && !this.host.urlLoaded) {
                String url = biliWebView.getUrl();
                if (url != null) {
                    this.host.urlLoaded = true;
                    setTitleFromUrl(Uri.parse(url));
                }
            }
        }

        public abstract void setTitleFromUrl(Uri uri);

        /**
         * onShowFileChooser2 starts its chooser through this and handles an
         * ActivityNotFoundException thrown from it.
         */
        public abstract void launchIntent(Intent intent);

        @Override
        public Activity getHostActivity() {
            BiliWebView biliWebView = this.host.webView;
            return biliWebView == null ? null : findActivity(biliWebView.getContext());
        }

        /**
         * Walks getBaseContext through ContextWrapper layers until an Activity is found; null, or
         * a context that is not a wrapper, gives null.
         */
        @Nullable
        private static Activity findActivity(@Nullable Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
