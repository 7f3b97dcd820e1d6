/*
 * Sets up cookie handling for a web view and builds the JavaScript bridge for its page. Each
 * handler group is wired to the activity and to a client that forwards every call to the caller's
 * dispatcher. buildPresenter yields null once destroy has released the host's web view.
 */
package app.webbridge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.app.comm.bh.BiliWebView;

import app.aot.EngineCallbackHolder;
import app.bridge.NetworkInfoTask;
import app.log2.Logger2;
import app.webview.WebViewHost;
import app.webview.bridge.ModularJsBridge;
import app.webview.bridge.UtilsHandler;
import app.webview.log.BiliWebViewDelegate;
import app.webview.log.WebViewSync;
import executors.ExecutorProvider;
import bolts.Task;
import json.JsArgs;
import kotlin.jvm.internal.Intrinsics;

import java.util.regex.Pattern;

public class WebViewController extends WebViewHost<ModularJsBridge, BridgeDispatcher> {
    /**
     * Matches host names ending in webreader.example, ignoring case, with any number of leading
     * labels made of word characters or hyphens: a.b.WebReader.example matches,
     * webreader.example.com does not.
     */
    public static final Pattern domainPattern = Pattern.compile("^(?:[\\w-]*\\.)*(?:webreader\\.example)$", Pattern.CASE_INSENSITIVE);

    public static abstract class ControllerPageClient extends WebViewHost.PageLoadClient {
        public ControllerPageClient(@NonNull WebViewController webViewController) {
            super(webViewController);
        }

        @Override
        public void onPageStarted(BiliWebView biliWebView, String str, Bitmap bitmap) {
            super.onPageStarted(biliWebView, str, bitmap);
        }
    }

    /**
     * An inner class, so each instance needs a controller. Both calls pass straight to delegate,
     * so reassigning that public field redirects every handler built around this client.
     */
    public class ForwardingClient implements BridgeDispatcher {
        public BridgeDispatcher delegate;

        public ForwardingClient(BridgeDispatcher bridgeDispatcher) {
            this.delegate = bridgeDispatcher;
        }

        @Override
        public JsArgs getMessage() {
            return this.delegate.getMessage();
        }

        @Override
        public void dispatch(Object... objArr) {
            this.delegate.dispatch(objArr);
        }
    }

    public static abstract class WebChromeHost extends WebViewHost.ProgressChromeClient {
        public WebChromeHost(@NonNull WebViewController webViewController) {
            super(webViewController);
        }
    }

    public WebViewController(@NonNull BiliWebView biliWebView, @Nullable ProgressBar progressBar) {
        super(biliWebView, progressBar);
    }

    /**
     * Turns on first-party cookies, then third-party cookies for the platform web view behind the
     * wrapper. Any failure there is logged and swallowed so the account step below still runs.
     */
    public void configureWebView() {
        if (this.webView != null) {
            try {
                CookieManager.getInstance().setAcceptCookie(true);
                // Reads the field into a local so the null check and the use under the lock see
                // the same object.
                BiliWebView biliWebView = this.webView;
                if (biliWebView != null) {
                    synchronized (WebViewSync.LOCK) {
                        Intrinsics.checkNotNullExpressionValue(biliWebView, "var1");
                        BiliWebViewDelegate webView = biliWebView.getWebView();
                        // Third-party cookies are set only when the wrapped view is a platform
                        // WebView, because the call takes that type.
                        if (webView instanceof WebView) {
                            CookieManager.getInstance().setAcceptThirdPartyCookies((WebView) webView, true);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logError("CookieManager:", e);
            }
        }
        // Runs even without a web view: the account task runs first, then AccountCookieSetter
        // receives its result on the provided executor.
        Task.call(NetworkInfoTask.accountTask).continueWith(AccountCookieSetter.INSTANCE, ExecutorProvider.get(), null);
    }

    @Nullable
    public ModularJsBridge buildPresenter(@NonNull Activity activity, @NonNull BridgeDispatcher bridgeDispatcher) {
        BiliWebView biliWebView = this.webView;
        if (biliWebView == null) {
            return null;
        }
        // One forwarding client is shared by the global, ability and share handlers; the auth
        // handler wraps the raw dispatcher instead.
        ForwardingClient forwardingClient = new ForwardingClient(bridgeDispatcher);
        ModularJsBridge.Builder builder = new ModularJsBridge.Builder(biliWebView);
        builder.globalHandler = new FinishedStateInfo.FinishedStateInfoFactory(new WebContainerHost(activity, new CallbackAdapter(forwardingClient)));
        // Uses a CallbackAdapter from another package, not the one in this package that the global
        // handler gets.
        builder.abilityHandler = new AbilityHandler.AbilityHandlerFactory(new ActivityAbilityHost(activity, new com.bilibili.bilipay.web.hybrid.CallbackAdapter(forwardingClient)));
        builder.authHandler = new UserInfoHandler.UserInfoHandlerFactory(new ActivityGuard(activity, new EngineCallbackHolder(bridgeDispatcher)));
        builder.shareHandler = new ShareHandler.ShareHandlerFactory(new ShareDialogHandler(activity, new WebClientBridge(this, forwardingClient)));
        builder.utilsHandler = new UtilsHandler.UtilsHandlerFactory(activity);
        return new ModularJsBridge(builder);
    }
}
