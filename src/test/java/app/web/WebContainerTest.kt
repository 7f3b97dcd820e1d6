package app.web

import android.app.Activity
import android.app.DownloadManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import android.widget.TextView
import app.context.AppContext
import app.download.JsValueCallback
import app.route.RouteRequest
import app.route.navigate
import app.router.RouterStart
import app.runtime.Foundation
import app.ui.permission.PermissionUtils
import app.webview.log.WebChromeClient2
import com.bilibili.comic.intl.ComicLicenseActivity
import com.bilibili.comic.intl.R
import com.bilibili.comic.intl.web.activity.ComicInternationalWebViewV2Activity
import json2.FacebookShareHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl
import storage.DirectoryProvider
import java.io.File
import java.util.ConcurrentModificationException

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

    /** FileProvider keeps each authority's roots in a static cache; they name this test's directories. */
    @After
    fun tearDown() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as HashMap<*, *>).clear()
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
    fun linkClicksGoThroughTheRouter() {
        val page = openPage()
        val inner = page.webView.innerView as WebView
        val client = shadowOf(inner).webViewClient
        // A non-http link is always the router's: the app's own scheme opens the dispatcher.
        assertTrue(client.shouldOverrideUrlLoading(inner, "bilicomics://library"))
        assertEquals("com.bilibili.comic.intl.scheme.DispatchActivity", shadowOf(app).nextStartedActivity.component!!.className)
        // An http link with no native route stays in the web view.
        assertEquals(false, client.shouldOverrideUrlLoading(inner, "https://127.0.0.1/next"))
    }

    @Test
    fun accountCookiesAreSetFromTheAccountFileOnOpen() {
        val account = File(DirectoryProvider.forContext(AppContext.getApplication()), "accountInfo")
        account.writeText("{\"tokenInfo\":{\"accessToken\":\"tok-1\"},\"domainKey\":\"2\"}")
        var cookie: String? = null
        try {
            openPage()
            // The cookies are set on the executors' pool; Robolectric's cookie store is not thread-safe, so a
            // read that meets a write is tried again.
            for (i in 0 until 100) {
                try {
                    cookie = CookieManager.getInstance().getCookie(".mainsite.example")
                } catch (e: ConcurrentModificationException) {
                }
                if (cookie?.contains("tok-1") == true) break
                Thread.sleep(50)
            }
        } finally {
            account.delete()
        }
        assertTrue("$cookie", cookie!!.contains("access_token=") && cookie!!.contains("tok-1"))
    }

    @Test
    fun fileChooserOffersCameraAndGalleryAndHandsThePickToThePage() {
        shadowOf(app).grantPermissions(*PermissionUtils.REQUIRED_PERMISSIONS)
        val page = openPage()
        var picked: Array<Uri>? = null
        val callback = object : JsValueCallback<Array<Uri>?> {
            override fun onReceiveValue(value: Array<Uri>?) {
                picked = value
            }
        }
        val params = object : WebChromeClient2.FileChooserParams() {
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        }
        @Suppress("UNCHECKED_CAST")
        assertTrue(page.webChromeClient!!.onShowFileChooser2(page.webView, callback as JsValueCallback<Array<Uri>>, params))
        val chooser = shadowOf(page).nextStartedActivityForResult
        assertEquals(0xFF, chooser.requestCode)
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.action)
        // The camera took the picture: no data comes back, the page gets the camera's file.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertEquals("com.bilibili.comic.intl.fileprovider", picked!!.single().authority)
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
        page.call("ability", "alert", "{\"title\":\"T\",\"message\":\"M\",\"confirmButton\":\"OK\",\"onConfirmCallbackId\":\"c1\"}")
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("window._jsbridgeCallback(\"c1\")", shadowOf(page.webView.innerView as WebView).lastEvaluatedJavascript)
    }

    @Test
    fun savingAPictureWithoutStoragePermissionShowsTheTip() {
        val page = openPage()
        page.call("ability", "saveImageToPhotosAlbum", "{\"base64Data\":\"aGk=\",\"hintMsg\":\"Allow storage\"}")
        val views = Shadow.extract<ShadowWindowManagerImpl>(page.windowManager).views
        assertTrue(views.any { it.findViewById<TextView>(R.id.float_msg)?.text == "Allow storage" })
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
    fun aConfirmedDownloadGoesToTheDownloadManagerIntoDownloads() {
        val page = openPage()
        shadowOf(page.webView.innerView as WebView).downloadListener
            .onDownloadStart("https://127.0.0.1/files/book.pdf", "UA", null, "application/pdf", -1)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val manager = app.getSystemService(DownloadManager::class.java)
        val request = shadowOf(shadowOf(manager).getRequest(0))
        assertEquals("https://127.0.0.1/files/book.pdf", request.uri.toString())
        assertEquals("application/pdf", request.mimeType)
        assertTrue("${request.destination}", request.destination.path!!.endsWith("/Download/book.pdf"))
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
