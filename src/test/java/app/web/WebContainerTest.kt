package app.web

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import app.route.RouteRequest
import app.route.navigate
import app.router.RouterStart
import app.runtime.Foundation
import com.bilibili.comic.intl.ComicLicenseActivity
import com.bilibili.comic.intl.R
import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity
import json2.FacebookShareHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The web screen as the router opens it, and its page's bridge calls. */
@RunWith(RobolectricTestRunner::class)
class WebContainerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pageUrl = "https://127.0.0.1/page?navhide=1"

    @Before
    fun setUp() {
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        RouterStart.start(app)
    }

    private fun openPage(): ComicInternationalWebViewV2Activity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(navigate(RouteRequest(Uri.parse(pageUrl)), caller).isOk)
        val started = shadowOf(caller).nextStartedActivity
        assertEquals(ComicInternationalWebViewV2Activity::class.java.name, started.component!!.className)
        return Robolectric.buildActivity(ComicInternationalWebViewV2Activity::class.java, started).setup().get()
    }

    private fun ComicInternationalWebViewV2Activity.call(namespace: String, method: String, json: String): String? {
        assertTrue(jsBridgeProxy.bridge.call(namespace, method, json, "cb"))
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(webView.innerView as WebView).lastEvaluatedJavascript
    }

    @Test
    fun routerOpensHttpsIntoTheWebScreenWhichLoadsThePageWithItsFlags() {
        val page = openPage()
        assertEquals(pageUrl, shadowOf(page.webView.innerView as WebView).lastLoadedUrl)
        assertTrue(page.isNavHidden)
        assertEquals(View.GONE, page.toolbar!!.visibility)
    }

    @Test
    fun uiCallsReachTheScreen() {
        val page = openPage()
        page.call("ui", "setTitle", "{\"title\":\"Hello\"}")
        assertEquals("Hello", page.findViewById<TextView>(R.id.toolbar_title).text.toString())
        page.call("ui", "showNavigation", "{}")
        assertEquals(View.VISIBLE, page.toolbar!!.visibility)
        assertEquals("window._jsbridgeCallback(\"cb\",\"ok\")",
            page.call("ui", "observeThemeChange", "{\"onChangeThemeCallbackId\":\"t\",\"immediately\":true}"))
        assertTrue(page.jsBridgeProxy.bridge.lastScript!!.isNotEmpty())
    }

    @Test
    fun abilityCallsAnswerThePage() {
        val page = openPage()
        assertEquals("window._jsbridgeCallback(\"cb\",{\"code\":0})",
            page.call("ability", "copyToClipboard", "{\"content\":\"abc\"}"))
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("window._jsbridgeCallback(\"cb\",{\"code\":0,\"errMsg\":\"\"})",
            page.call("ability", "canOpenApplication", "{\"url\":\"https://127.0.0.1/x\"}"))
    }

    @Test
    fun shareOpensTheChooserAndItsResultReachesThePage() {
        val page = openPage()
        page.call("share", "showShareWindow", "{\"title\":\"T\",\"content\":\"C\",\"onShareCallbackId\":\"s1\"}")
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(8755, chooser.requestCode)
        assertEquals("C", (chooser.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        FacebookShareHelper.shareCallback!!.onSuccess("")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("window._jsbridgeCallback(\"s1\",{\"code\":1})",
            shadowOf(page.webView.innerView as WebView).lastEvaluatedJavascript)
    }

    @Test
    fun licenceScreenShowsTheLicenceTexts() {
        val screen = Robolectric.buildActivity(ComicLicenseActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val text = screen.textView.text.toString()
        assertTrue(text, text.contains("Open source notices (Android host)"))
        assertTrue(text, text.contains("-----"))
    }
}
