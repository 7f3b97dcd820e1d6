/*
 * Answers Flutter method-channel calls on the native side by dispatching on the method name to
 * report device, version, network, cache and user-agent details or to open screens. The arguments
 * of each call are wrapped in a JsonAccessor. The call is refused with an error while the host has
 * no context or activity. Simple cases reply at once through result. The others start a Bolts Task
 * and hand result to a continuation run on the UI thread, which is left to reply. The cache and
 * image tasks receive the handler itself, so they can reach its public cacheSizeMb field.
 */
package app.bridge

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import app.context.AppContext
import app.context.LoadTask
import app.engine.PluginBinding
import app.route.RouteRequest
import app.route.navigate
import bolts.Task
import app.text.StringHolder
import app.util.MiscUtils
import app.util.WireFormatUtil
import com.bilibili.bilipay.normal.TaskContinuation as ResultContinuation
import com.bilibili.bilipay.qq.CallbackDispatcher
import com.bilibili.comic.intl.ComicLicenseActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor
import java.net.UnknownHostException
import java.util.Locale

/**
 * Reads the provider's context and activity afresh on every call rather than keeping them.
 */
class BridgeMethodHandler(val host: PluginBinding.ActivityProvider) : MethodChannel.MethodCallHandler {
    @JvmField
    var cacheSizeMb = 0.0f

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = JsonAccessor(call.arguments)
        // Both null checks run before the method name is looked at, so while the host is detached
        // even unknown methods get this error instead of notImplemented.
        if (host.context == null) {
            result.error("-500", "native context is null", null)
            return
        }

        if (host.activity == null) {
            result.error("-500", "native activity is null", null)
            return
        }

        when (call.method) {
            "getLinkAndCdn" -> {
                val comicId = arguments.getIntOrDefault("comicId", 0)
                val epId = arguments.getIntOrDefault("epId", 0)
                // Missing ids read as 0, and the lookup is skipped only when both are 0; for
                // example comicId=5 with no epId still goes on to the CDN task.
                if (comicId == 0 && epId == 0) {
                    result.success(mapOf("cdn" to "", "link" to ""))
                    return
                }

                // The CDN host; the system property "cdn.probe" points runs and tests at this machine.
                val cdnHost = System.getProperty("cdn.probe", "comics-cdn.example")
                try {
                    val baseTask = LoadTask(cdnHost)
                    // LoadTask runs on the background executor, and CallbackDispatcher gets result
                    // and the host on the UI thread, so on this path the reply is left to it.
                    Task.call(baseTask, Task.BACKGROUND_EXECUTOR).continueWith(
                        CallbackDispatcher(result, cdnHost),
                        Task.UI_THREAD_EXECUTOR,
                        null
                    )
                } catch (e: UnknownHostException) {
                    e.printStackTrace()
                    // This path answers "error" as cdn and the host as link instead of failing the
                    // call.
                    result.success(mapOf("cdn" to "error", "link" to cdnHost))
                }
            }
            "openWebView" -> {
                // The assertion relies on the activity check at the top having returned early on
                // null.
                val activity = host.activity!!
                val targetUri = arguments.getString("url")
                // A missing url answers false, not an error.
                if (targetUri == null) {
                    result.success(false)
                } else {
                    val uri = Uri.parse(targetUri)
                    result.success(
                        app.route.navigate(
                            RouteRequest.Builder(uri).build(),
                            activity
                        ).isOk
                    )
                }
            }
            "getVersionName" -> {
                val foundationConfig = WireFormatUtil.getFoundationConfig()
                val versionName = foundationConfig.versionName
                val string: String
                // With ignoreNoise=true the reply looks like v1.2.3; otherwise the internal code
                // and build serial are added, e.g. v 1.2.3-456 (b789).
                if (arguments.getBoolean("ignoreNoise", false)) {
                    string = String.format(
                        Locale.getDefault(),
                        "v%s",
                        versionName
                    )
                } else {
                    string = String.format(
                        Locale.getDefault(),
                        "v %s-%d (b%s)",
                        versionName,
                        foundationConfig.internalVersionCode,
                        foundationConfig.fawkesBuildSN
                    )
                }
                result.success(string)
            }
            "getIpAddress" -> {
                // No executor is given here, so only the continuation is pinned to the UI thread,
                // where ResultContinuation takes over the reply.
                Task.call(NetworkInfoTask.ipTask).continueWith(ResultContinuation("error", result), Task.UI_THREAD_EXECUTOR, null)
            }
            "userAgent" -> {
                // Resolved once and cached: WebView default, then a throwaway WebView, then the system agent
                var agent = StringHolder.value
                if (agent == null) {
                    var userAgent: String? = null
                    val defaultUserAgent = WebSettings.getDefaultUserAgent(AppContext.getApplication())
                    // An empty default is treated like null, so the WebView route is still tried.
                    if (defaultUserAgent != null && defaultUserAgent.isNotEmpty()) {
                        userAgent = defaultUserAgent
                    } else {
                        var webView: WebView? = null
                        try {
                            val application = AppContext.getApplication()
                            // If there is no application, application!! throws, and the catch
                            // below absorbs that like any WebView failure, leaving userAgent null.
                            webView = WebView(application!!)
                            userAgent = webView.settings.userAgentString
                        } catch (e: Throwable) {
                            // WebView unavailable; fall back to the system agent below
                        } finally {
                            // The temporary WebView is torn down whether or not reading the agent
                            // worked, and teardown errors are swallowed so they cannot replace the
                            // reply.
                            if (webView != null) {
                                try {
                                    webView.loadUrl("about:blank")
                                    webView.stopLoading()
                                    webView.clearHistory()
                                    webView.removeAllViews()
                                    webView.destroy()
                                } catch (e: Throwable) {
                                }
                            }
                        }
                    }
                    // userAgent is null here only when both WebView sources gave nothing.
                    if (userAgent == null) {
                        agent = System.getProperty("http.agent")
                        if (agent == null) {
                            val property = System.getProperty("java.vm.version")
                            // Uses 1.6.0 when the VM version is empty, e.g. Dalvik/2.1.0 (Linux;
                            // U; Android 13; ModelX Build/ABC1).
                            agent = "Dalvik/" + (if (MiscUtils.isEmpty(property)) "1.6.0" else property) +
                                " (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                                " Build/" + Build.ID + ")"
                        }
                    } else {
                        agent = userAgent
                    }
                    // agent is non-null on every path here, so once stored, later calls skip all
                    // three sources.
                    StringHolder.value = agent
                }
                result.success(agent)
            }
            "voiceControlTurnPageSwitch" -> {
                result.success(null)
            }
            "getVoiceControlTurnPageStatus" -> {
                result.success(null)
            }
            "sdkIntVersion" -> {
                result.success(Build.VERSION.SDK_INT)
            }
            "cleanCacheFile" -> {
                // Unlike the CDN and delay calls, the callable gets no background executor here;
                // only the continuation is placed on the UI thread.
                Task.call(DeferredTask(this)).continueWith(TaskContinuation(result, 2), Task.UI_THREAD_EXECUTOR, null)
            }
            "getCacheFileSize" -> {
                Task.call(BackgroundTask(this)).continueWith(ResultContinuation(result, this), Task.UI_THREAD_EXECUTOR, null)
            }
            "getImageFromPhotos" -> {
                val imagePath = arguments.getString("imagePath")
                // A missing imagePath replies null at once, and no task is started.
                if (imagePath == null) {
                    result.success(null)
                } else {
                    val nativeCallable = NativeTaskCallable(this, imagePath)
                    Task.call(nativeCallable).continueWith(CacheDirContinuation(result, 1), Task.UI_THREAD_EXECUTOR, null)
                }
            }
            "openSourceLicence" -> {
                // The reply is sent right after the start request and does not wait for the
                // licence screen.
                host.activity!!.startActivity(
                    Intent(host.activity, ComicLicenseActivity::class.java)
                )
                result.success(null)
            }
            "getDevice" -> {
                // Reply looks like "Brand Model", joined by one space.
                result.success("${Build.BRAND} ${Build.MODEL}")
            }
            "getSystem" -> {
                result.success("Android " + Build.VERSION.RELEASE)
            }
            "getMangaDelay" -> {
                // A shared PingTask instance runs on the background executor for every call.
                Task.call(PingTask.instance, Task.BACKGROUND_EXECUTOR).continueWith(DelayResultContinuation(result, 1), Task.UI_THREAD_EXECUTOR, null)
            }
            else -> result.notImplemented()
        }
    }
}
