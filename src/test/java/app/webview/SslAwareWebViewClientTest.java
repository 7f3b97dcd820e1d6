package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.bilibili.app.comm.bh.BiliWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.download.SslError2;
import app.download.SslErrorHandler2;
import app.runtime.Foundation;
import prefs.PrefFunctions;

@RunWith(RobolectricTestRunner.class)
public class SslAwareWebViewClientTest {
    private static final String PAGE = "https://shop.example/pay/order";
    private Activity activity;
    private BiliWebView webView;
    private final List<String> outcomes = new ArrayList<>();
    private final SslErrorHandler2 handler = new SslErrorHandler2() {
        @Override public void cancel() { outcomes.add("cancel"); }
        @Override public void proceed() { outcomes.add("proceed"); }
    };
    private final SslError2 expired = expiredAt(PAGE);
    private final SslAwareWebViewClient client = new SslAwareWebViewClient() {
        @Override public boolean handleUrl(BiliWebView view, String url) { return false; }
    };

    @Before
    public void setUp() {
        PrefFunctions.INSTANCE.setStringDefault((key, def) -> def);
        Application app = RuntimeEnvironment.getApplication();
        Foundation.instance = new Foundation(app, app.getSharedPreferences("foundation", 0), new Foundation.ErrorReporter());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BiliWebView(activity, null);
        webView.loadUrl(PAGE);
    }

    @After
    public void tearDown() {
        PrefFunctions.INSTANCE.setStringDefault((key, def) -> def);
    }

    @Test
    public void untrustedCertificateShowsErrorPageWhoseLinkOpensTheBrowser() {
        client.onReceivedSslError(webView, handler, expired);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) webView.getInnerView()).getLastLoadDataWithBaseURL();
        assertTrue(page.data, page.data.contains("SSL_EXPIRED") && page.data.contains("href=\"sslerr:" + PAGE + "\""));

        assertTrue(client.shouldOverrideUrlLoading(webView, "sslerr:" + PAGE));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
    }

    @Test
    public void whiteListedHostProceedsWithoutErrorPage() {
        PrefFunctions.INSTANCE.setStringDefault((key, def) ->
                "webview.ssl_host_white_list".equals(key) ? "other.example;shop.example" : def);
        client.onReceivedSslError(webView, handler, expired);
        assertEquals("[proceed]", outcomes.toString());
        assertNull(shadowOf((WebView) webView.getInnerView()).getLastLoadDataWithBaseURL());

        // a white-listed page's image from another host with a bad certificate is not let through
        client.onReceivedSslError(webView, handler, expiredAt("https://cdn.example/a.png"));
        assertEquals("[proceed, cancel]", outcomes.toString());
    }

    private static SslError2 expiredAt(String url) {
        return new SslError2() {
            @Override public int getPrimaryError() { return 1; }
            @Override public String getUrl() { return url; }
        };
    }
}
