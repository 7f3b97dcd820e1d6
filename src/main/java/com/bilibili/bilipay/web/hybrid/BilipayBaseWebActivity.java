/*
 * WebView activity that reads its URL, title, access key and channel from the launching Intent,
 * then configures settings, optionally seeds a cookie and loads the page. Popup windows become
 * child WebViews whose first navigation is redirected into the main WebView, and the toolbar title
 * follows the page unless the Intent fixed one. Subclasses add JavaScript features by overriding
 * initWebSetting and initJsbridge, which onCreate calls in that order before the first load.
 * onDestroy tears down the child WebViews and then the main one.
 */
package com.bilibili.bilipay.web.hybrid;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;


import com.bilibili.bilipay.web.R;

public class BilipayBaseWebActivity extends BilipayBaseToolbarActivity {
    /**
     * Intent extra keys read in onCreate.
     */
    public static final String BUNDLE_ACCESS_KEY = "accessKey";
    public static final String BUNDLE_LOAD_URL = "load_url";
    public static final String BUNDLE_PAGE_TITLE = "page_title";
    public static final String BUNDLE_REAL_CHANNEL = "realChannel";
    /**
     * Cookie name used for the access key on the PayPal channel.
     */
    public static final String COOKIE_ACCESS_KEY = "access_key";
    private static final String PATH_DATABASE_STR = "/databases/";
    private static final String TAG = "BilipayBaseWebActivity";
    public String mAccessKey;
    public FrameLayout mContentView;
    public String mLoadUrl;
    public String mPageTitle;
    private String mRealChannel;
    public WebView mWebView;
    /**
     * A plain WebViewClient keeps link navigation inside this WebView instead of handing it to an
     * external browser.
     */
    public WebViewClient mWebViewClient = new WebViewClient();
    public WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override // android.webkit.WebChromeClient
        public boolean onCreateWindow(WebView webView, boolean z, boolean z2, final Message message) {
            WebView webView2 = new WebView(webView.getContext());
            webView.addView(webView2);
            webView2.setWebViewClient(new WebViewClient() {
                @Override // android.webkit.WebViewClient
                @TargetApi(21)
                public boolean shouldOverrideUrlLoading(WebView webView3, WebResourceRequest webResourceRequest) {
                    BilipayBaseWebActivity.this.mWebView.loadUrl(webResourceRequest.getUrl().toString());
                    return true;
                }
            });
            // Sharing the same chrome client means windows opened from the child are handled the
            // same way.
            webView2.setWebChromeClient(BilipayBaseWebActivity.this.mWebChromeClient);
            ((WebView.WebViewTransport) message.obj).setWebView(webView2);
            message.sendToTarget();
            return true;
        }

        @Override // android.webkit.WebChromeClient
        public void onReceivedTitle(WebView webView, String str) {
            BilipayBaseWebActivity bilipayBaseWebActivity = BilipayBaseWebActivity.this;
            // A title passed in the Intent always wins over the document's own title.
            if (!TextUtils.isEmpty(bilipayBaseWebActivity.mPageTitle)) {
                str = BilipayBaseWebActivity.this.mPageTitle;
            }
            bilipayBaseWebActivity.setToolbarTitle(str);
        }
    };

    /**
     * Forces cookies set so far to be written to persistent storage.
     */
    private void cookiesFlush() {
        CookieManager.getInstance().flush();
    }

    /**
     * Called after a delayed back navigation. If the WebView has already been destroyed it falls
     * back to an empty title, which setToolbarTitle ignores.
     */
    private void updateWebTitle() {
        String str;
        WebView webView = this.mWebView;
        if (webView != null) {
            str = webView.getTitle();
        } else {
            str = "";
        }
        if (!TextUtils.isEmpty(this.mPageTitle)) {
            str = this.mPageTitle;
        }
        setToolbarTitle(str);
    }

    private void setAcceptCookie(boolean z) {
        CookieManager.getInstance().setAcceptCookie(z);
    }

    /**
     * An empty value skips cookie setup entirely. For example, name "access_key" with value "k"
     * produces "access_key=k;path=/;domain=payment.example".
     */
    private void setUpCookies(String str, String str2) {
        if (TextUtils.isEmpty(str2)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        setAcceptCookie(true);
        cookieManager.setCookie("payment.example", str + '=' + str2 + ";path=/;domain=payment.example");
        cookiesFlush();
    }

    @Override // com.bilibili.bilipay.web.hybrid.BilipayBaseToolbarActivity
    public String getToolbarTitle() {
        // Read by the toolbar setup during super.onCreate, before mPageTitle is assigned, so the
        // first call returns null.
        return this.mPageTitle;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void initJsbridge() {
    }

    public void initWebSetting() {
        WebSettings settings = this.mWebView.getSettings();
        // JavaScript stays off unless a subclass turns it on after calling super.
        settings.setJavaScriptEnabled(false);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        // Together with the two file-URL settings below, this stops pages from reading local
        // files.
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        String userAgentString = settings.getUserAgentString();
        // An empty user agent falls back to the platform default, so the suffix is never appended
        // to an empty string.
        if (TextUtils.isEmpty(userAgentString)) {
            userAgentString = WebSettings.getDefaultUserAgent(this);
        }
        settings.setUserAgentString(userAgentString + " BiliApp/1");
        CookieManager.getInstance().setAcceptCookie(true);
        // Unregisters these interface names in case the system WebView has injected them, so pages
        // cannot call them.
        this.mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.mWebView.removeJavascriptInterface("accessibility");
        this.mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onBackPressed() {
        WebView webView = this.mWebView;
        // Goes back within the WebView's own history first; only when there is none does the
        // activity handle back normally.
        if (webView != null && webView.canGoBack()) {
            this.mWebView.goBack();
            // Refresh the toolbar title once the previous page has had time to load
            this.mWebView.postDelayed(() -> refreshWebTitle(this), 1000L);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate inflates the web layout through onCreateContentView, so web_container and
        // web_content can be found below.
        super.onCreate(bundle);
        setStatusBarMode(StatusBarMode.IMMERSIVE_FULL_TRANSPARENT);
        Intent intent = getIntent();
        this.mLoadUrl = intent.getStringExtra(BUNDLE_LOAD_URL);
        this.mPageTitle = intent.getStringExtra(BUNDLE_PAGE_TITLE);
        this.mAccessKey = intent.getStringExtra(BUNDLE_ACCESS_KEY);
        this.mRealChannel = intent.getStringExtra(BUNDLE_REAL_CHANNEL);
        this.mContentView = (FrameLayout) findViewById(R.id.web_container);
        this.mWebView = (WebView) findViewById(R.id.web_content);
        if (this.mWebView == null) {
            finish();
        }
        initWebSetting();
        initJsbridge();
        // Only the "paypal" channel gets the access key set as a cookie.
        boolean equals = "paypal".equals(this.mRealChannel);
        if (equals) {
            setUpCookies(COOKIE_ACCESS_KEY, this.mAccessKey);
        }
        // Clients are attached before loadUrl so that the first load already uses them.
        this.mWebView.setWebViewClient(this.mWebViewClient);
        this.mWebView.setWebChromeClient(this.mWebChromeClient);
        this.mWebView.loadUrl(this.mLoadUrl);
        // A null or empty Intent title leaves the toolbar title unchanged until the page reports
        // its own.
        setToolbarTitle(this.mPageTitle);
    }

    @Override // com.bilibili.bilipay.web.hybrid.BilipayBaseToolbarActivity
    public View onCreateContentView(@NonNull ViewGroup viewGroup) {
        // Inflating with attach returns viewGroup itself, which already has a parent, so the base
        // class does not add it a second time.
        return getLayoutInflater().inflate(R.layout.bili_pay_activity_web, viewGroup);
    }

    @Override
    public void onDestroy() {
        WebView webView = this.mWebView;
        if (webView != null) {
            webView.clearHistory();
            ((ViewGroup) this.mWebView.getParent()).removeView(this.mWebView);
            // Walks from the last child down, so removing index i never shifts the indexes still
            // to be visited. Child WebViews come from onCreateWindow.
            for (int i = this.mWebView.getChildCount() - 1; i >= 0; i--) {
                View child = this.mWebView.getChildAt(i);
                if (child instanceof WebView) {
                    this.mWebView.removeViewAt(i);
                    ((WebView) child).destroy();
                }
            }
            this.mWebView.removeAllViews();
            this.mWebView.destroy();
            // Nulling the field makes the later checks in onBackPressed and updateWebTitle see
            // that the WebView is gone.
            this.mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Static entry point used by the delayed back-press task.
     */
    public static void refreshWebTitle(BilipayBaseWebActivity bilipayBaseWebActivity) {
        bilipayBaseWebActivity.updateWebTitle();
    }
}
