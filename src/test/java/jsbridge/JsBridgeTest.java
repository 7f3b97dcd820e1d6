package jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.bilibili.app.comm.bh.BiliWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.context.AppContext;
import app.runtime.Foundation;
import app.webbridge.ActivityGuard;
import app.webbridge.UserInfoHandler;
import app.webview.bridge.ModularJsBridge;
import storage.DirectoryProvider;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private Activity activity;
    private BiliWebView webView;
    private ModularJsBridge modular;
    private File account;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        Foundation.instance = new Foundation(app, app.getSharedPreferences("foundation", 0), new Foundation.ErrorReporter());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new BiliWebView(activity, null);
        ModularJsBridge.Builder builder = new ModularJsBridge.Builder(webView);
        builder.authHandler = new UserInfoHandler.UserInfoHandlerFactory(new ActivityGuard(activity, new ActivityGuard.GuardListener() { }));
        modular = new ModularJsBridge(builder);
        account = new File(DirectoryProvider.forContext(AppContext.getApplication()), "accountInfo");
        account.delete();
    }

    private String lastPageScript() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) webView.getInnerView()).getLastEvaluatedJavascript();
    }

    @Test
    public void getUserInfoAnswersTheAccountFileOnceElseCodeMinusOne() throws Exception {
        assertNotNull(shadowOf((WebView) webView.getInnerView()).getJavascriptInterface(JsBridge.JS_OBJECT));
        assertTrue(modular.bridge.call("auth", "getUserInfo", "{}", "cb1"));
        assertEquals("window._jsbridgeCallback(\"cb1\",{\"code\":-1})", lastPageScript());

        Files.write(account.toPath(), "{\"mid\":42,\"tokenInfo\":{\"accessToken\":\"t\"}}".getBytes(StandardCharsets.UTF_8));
        assertTrue(modular.bridge.call("auth", "getUserInfo", "{}", "cb2"));
        String reply = lastPageScript();
        assertTrue(reply, reply.startsWith("window._jsbridgeCallback(\"cb2\",{") && reply.contains("\"mid\":42"));
        assertFalse(reply, modular.bridge.getLastScript().contains("-1"));
    }

    @Test
    public void unknownCallsGetNoReplyAndDestroyReleasesTheHandlers() {
        assertFalse(modular.bridge.call("auth", "noSuchMethod", "{}", "x"));
        assertFalse(modular.bridge.call("nosuch", "getUserInfo", "{}", "x"));
        assertNull(modular.bridge.getLastScript());
        assertFalse(modular.bridge.trigger("onActivityResult", 1, 0, null));
        JsCallHandler handler = modular.bridge.registry.get("auth");
        modular.bridge.destroy();
        assertTrue(handler.isDestroyed());
        assertFalse(modular.bridge.call("auth", "getUserInfo", "{}", "x"));
    }
}
