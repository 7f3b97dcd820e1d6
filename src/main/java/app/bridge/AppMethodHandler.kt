/*
 * Answers Flutter method-channel calls with native Android work: locale, app and device
 * parameters, sharing, reader system-UI flags, page-view reports, storage and notification
 * settings, navigation-bar sizes, shared preferences, proxy lookup and toasts. onMethodCall wraps
 * the arguments in a JsonAccessor and dispatches on the method name. Each branch either completes
 * the Result directly or hands it to a share callback or a bolts Task continuation that completes
 * it later. Branches that need the host activity read it fresh from activityProvider on every
 * call. Many of them dereference the provider with !!, so it must be set before those calls
 * arrive.
 */
package app.bridge

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Pair
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import app.context.AppContext
import app.dns.NetworkUtils2
import app.log2.Logger2
import app.nav.PushSwitchChecker
import app.ui.permission.PermissionUtils
import app.util.WireFormatUtil
import app.util.ui.ToastUtil
import app.util2.PackageUtils
import app.util2.ToastUtils
import com.bilibili.comic.intl.R
import com.bilibili.comic.intl.base.NotificationPermissionWatcher
import dispatch.Dispatcher
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.FacebookShareHelper
import json2.FileDownloader
import json2.JsonAccessor
import json2.ShareFallbackAction
import json2.ShareImageAction
import json2.ShareParams
import app.pageview.PageViewTracker
import app.codec2.TaskGate
import app.engine.PluginBinding.ActivityProvider
import analytics.NeuronTracker
import statusbar.StatusBarUtils
import bolts.Task
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCodec
import telemetry.session.DeviceInfo
import java.io.ByteArrayOutputStream
import java.net.Proxy
import java.net.ProxySelector
import java.net.URI
import java.util.HashMap
import java.util.Locale
import kotlin.concurrent.write

/**
 * The provider is nullable and reassignable, and nothing about it is cached. Branches that depend
 * on it check the activity or context it returns at the moment of the call.
 */
class AppMethodHandler(var activityProvider: ActivityProvider?) : MethodChannel.MethodCallHandler {
    val tracker: Dispatcher = Dispatcher()
    val codec: MethodCodec = JSONMethodCodec.INSTANCE

    /**
     * Renders a drawable resource to PNG bytes at its intrinsic size. Both the application and a
     * live host activity are required, and a null for either throws through !!. The drawable is
     * resolved with the activity's theme so that theme attributes inside it can resolve. A
     * drawable without an intrinsic size reports -1, as a plain colour does, and createBitmap
     * throws on that width.
     */
    fun drawableResourceToPng(resource: Int): ByteArray {
        val context = app.context.AppContext.getApplication()!!
        val resourceProvider: Resources = context.resources
        val applicationContext = activityProvider!!.activity!!
        val themeProvider: Resources.Theme? = applicationContext.theme
        val drawable = resourceProvider.getDrawable(resource, themeProvider)!!
        // Setting the bounds to the intrinsic width and height makes the draw below fill the new
        // bitmap exactly, with no scaling.
        drawable.setBounds(
            0,
            0,
            drawable.getIntrinsicWidth(),
            drawable.intrinsicHeight
        )
        val bitmap =
            Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is lossless, so the image comes out pixel for pixel. The returned array is a copy of
        // the stream's buffer.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
        return byteArrayOutputStream.toByteArray()
    }

    /**
     * Reads the framework's navigation_bar_height dimension in pixels from the system resources.
     * This is the configured size, reported even when no bar is on screen, which is why
     * navigationBarMargin compares screen sizes first. The result is 0 when the activity is gone
     * or finishing, or when getIdentifier finds nothing and returns 0. The cast throws if the host
     * activity is not a FragmentActivity.
     */
    val navigationBarHeight: Int
        get() {
            val activity = activityProvider!!.activity as FragmentActivity?
            if (activity == null || activity.isFinishing) {
                return 0
            }
            val resourceId =
                Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android")
            if (resourceId > 0) {
                return Resources.getSystem().getDimensionPixelSize(resourceId)
            }
            return 0
        }

    /**
     * True only when both the brand and the device build fields equal these exact strings. The
     * reader branches use it to set and clear the window FULLSCREEN flag on that one device.
     */
    val isOppoA33Device: Boolean
        get() = "OPPO" == Build.BRAND && "A33" == Build.DEVICE

    /**
     * Splits at the first dot into a preferences-file name and a key within that file. For
     * example, "reader.mode" gives ("reader", "mode") and "a.b.c" gives ("a", "b.c"). Without a
     * dot, or with a leading dot (index 0 is not > 0), the file name is null and the whole input
     * is the key, so ".x" stays ".x".
     */
    fun splitPreferenceKey(input: String): Pair<String?, String> {
        var spName: String? = null
        var key = input
        val dot = input.indexOf('.')
        if (dot > 0) {
            spName = input.substring(0, dot)
            key = input.substring(dot + 1)
        }
        return Pair.create(spName, key)
    }

    /**
     * Arguments are wrapped once and shared by every branch. Method names not listed fall through
     * to notImplemented. Branches that do file, image or storage work run it in bolts Tasks and
     * reply from a continuation.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arg = JsonAccessor(call.arguments)
        when (call.method) {
            "getLocale" -> {
                // This fallback is replied if anything below throws, for example when no
                // application is available.
                var locale = "en"
                try {
                    val app = AppContext.getApplication()!!
                    val config = app.resources.configuration

                    // On API 24 and later, the first entry of the app configuration's locale list
                    // is used. Older versions fall back to the JVM default locale.
                    val deviceLanguage =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            config.locales[0]
                        } else {
                            Locale.getDefault()
                        }

                    val script = deviceLanguage.script
                    val country = deviceLanguage.country
                    // Builds language_Script_COUNTRY when both parts are present and
                    // language_COUNTRY when only the country is. Otherwise the bare language is
                    // used. For example, zh-Hant-TW gives "zh_Hant_TW", en-US gives "en_US" and
                    // plain "fr" gives "fr". A script without a country is dropped.
                    locale = if (country.isNotEmpty()) {
                        if (script.isNotEmpty()) {
                            deviceLanguage.language + "_" + deviceLanguage.script + "_" + deviceLanguage.country
                        } else {
                            deviceLanguage.language + "_" + deviceLanguage.country
                        }
                    } else {
                        val language = deviceLanguage.language
                        language
                    }
                } catch (e: Exception) {
                }
                result.success(locale)
            }

            "getAppParameters" -> {
                // Fixed identity values are sent as a string map. The build string is the same
                // number that platformVersionCode replies as an int.
                val data = mapOf<String, String>(
                    "appkey" to "YOUR_APP_KEY",
                    "mobi_app" to "android_comic",
                    "build" to "20704",
                    "version" to "2.7.1"
                )
                result.success(data)
            }

            "getDeviceParameters" -> {
                // The machine value is the brand and model joined by one space. The buvid value
                // comes from DeviceInfo's hashed device id.
                val mode = Build.BRAND + " " + Build.MODEL
                val buvid = DeviceInfo.DeviceIds.hashedDeviceId()
                val data2 = mapOf<String, String>(
                    "machine" to mode,
                    "buvid" to (buvid),
                    "platform" to "android",
                    "device" to "android"
                )
                result.success(data2)
            }

            "shareTo" -> {
                // Both share branches need a live activity to start an activity. They reply error
                // -3 when there is none, or when jsonData is missing or not a JSON object.
                if (activityProvider?.activity == null) {
                    result.error("-3", "Host activity not active!", "")
                    return
                }
                val params = arg.getJsonObject("jsonData")
                if (params == null) {
                    result.error("-3", "params invalid", "")
                    return
                }
                val activity = activityProvider!!.activity!!

                val title = params.optString("title")
                val content = params.optString("content")
                val url = params.optString("targetUrl")
                val img = params.optString("cover")
                val shareType = params.optString("shareType")

                // This branch does not complete the Result itself. That is left to
                // ShareResultCallback, which is stored statically on FacebookShareHelper.
                FacebookShareHelper.shareCallback = ShareResultCallback(result)

                // A plain-text send goes through the system chooser. Only the title and the
                // content are put into the intent.
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TITLE, title ?: "")
                intent.putExtra(Intent.EXTRA_SUBJECT, title ?: "")
                intent.putExtra(Intent.EXTRA_TEXT, content ?: "")
                intent.type = "text/plain"

                // The chooser is started for result, so its outcome comes back to the activity
                // under this request code.
                activity.startActivityForResult(Intent.createChooser(intent, null), 8755)
            }
            "shareToV2" -> {
                if (activityProvider?.activity == null) {
                    result.error("-3", "Host activity not active!", "")
                    return
                }
                val params = arg.getJsonObject("jsonData")
                if (params == null) {
                    result.error("-3", "params invalid", "")
                    return
                }
                val activity = activityProvider!!.activity!!
                // A missing platform gives 0 from optInt and, like any other value besides 1 and
                // 2, becomes mode 1. Mode 1 ends in the final onError below.
                val shareParems = ShareParams()
                val platform = params.optInt("platform")
                // platform 1 shares to Twitter (mode 2), platform 2 opens the share dialog (mode 3)
                shareParems.mode = when(platform) {
                    1 -> 2
                    2 -> 3
                    else -> 1
                }
                // The content object supplies msg, url, tag and imageUrl for the mode 2 path. The
                // extend object goes into extraParams alongside it.
                shareParems.params = shareParems.jsonToMap(params.optJSONObject("content"))
                shareParems.extraParams = shareParems.jsonToMap(params.optJSONObject("extend"))

                // One callback instance is stored on FacebookShareHelper together with the mode,
                // and it is also passed to the image actions and the dialog. Every share path
                // therefore completes the same Result.
                val callback = ShareV2ResultCallback(result)
                FacebookShareHelper.shareCallback = callback
                FacebookShareHelper.shareMode = shareParems.mode

                if(2 == shareParems.mode){
                    var msg = shareParems.params["msg"]
                    var url = shareParems.params["url"]
                    var hashTag = shareParems.params["tag"]
                    var img = shareParems.params["imageUrl"]
                    // The text is the decoded message, then the hashtags, then the decoded URL,
                    // each block separated by blank lines. Tags are split on commas, so msg "hi",
                    // tag "a,b" and url "u" give "hi\r\n \r\n#a #b\r\n\r\nu".
                    try {
                        var msgText = ""
                        if(msg != null && msg.length > 0) {
                            msgText += Uri.decode(msg)
                        }
                        if(hashTag != null && hashTag.length > 0) {
                            msgText += "\r\n \r\n" + "#" + hashTag.replace(",", " #")
                        }
                        if(url != null && url.length > 0){
                            msgText += "\r\n\r\n"+ Uri.decode(url)
                        }
                        val intent = Intent()
                        intent.action = Intent.ACTION_SEND
                        // The intent targets the Twitter app package directly, so it resolves only
                        // when that app is installed.
                        intent.setPackage("com.twitter.android")
                        intent.type = "text/plain"
                        intent.putExtra(Intent.EXTRA_TEXT, msgText)
                        // With an image URL, the image is first downloaded under a timestamped
                        // temporary PNG name. The intent, activity and callback go to
                        // ShareImageAction and ShareFallbackAction for the download outcome. This
                        // branch then returns without launching anything.
                        if(img != null){
                            val tmpName = "share_temp_${System.currentTimeMillis()}.png"
                            FileDownloader.downloadFile(img, tmpName, ShareImageAction(intent, activity, callback), ShareFallbackAction(intent, activity, callback))
                            return
                        }
                        Intent.createChooser(intent, "Share Twitter")
                        // Without an image, the intent is launched only if some activity resolves
                        // it. Otherwise the callback reports an error.
                        if (intent.resolveActivity(activity.packageManager) != null) {
                            activity.startActivityForResult(intent, 8756)
                        }else {
                            callback.onError()
                        }
                    }catch (e: Exception){
                        // If building or launching the app intent throws, a web share URL is built
                        // instead. It puts msg, url and hashtags into query parameters and opens
                        // them with ACTION_VIEW.
                        var urlStr = "http://twitter.com/share?text=$msg"
                        if(url != null && url.length > 0){
                            urlStr += "&url=$url"
                        }
                        if(hashTag != null && hashTag.length > 0){
                            urlStr += "&hashtags=$hashTag"
                        }
                        try {
                            val uri = Uri.parse(urlStr)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            activity.startActivityForResult(intent, 8756)
                        }catch (e: Exception){
                            // If the browser intent also throws, the stored callback reports the
                            // error and is cleared from FacebookShareHelper.
                            FacebookShareHelper.shareCallback!!.onError()
                            FacebookShareHelper.shareCallback = null
                        }
                    }

                } else if(3 == shareParems.mode){
                    try {
                        // Mode 3 passes the full params to FacebookShareHelper's dialog. A throw
                        // is reported through the same callback.
                        FacebookShareHelper.showShareDialog(shareParems, activity, callback)
                    }catch (e: Exception){
                        callback.onError()
                    }
                }else {
                    callback.onError()
                }
            }

            "exitReader" -> {
                // Leaving the reader clears the FULLSCREEN window flag that updateReaderSystemUI
                // sets on the matched device. On every other device this branch only replies true.
                if (isOppoA33Device) {
                    val activity = activityProvider!!.activity
                    if (activity != null) {
                        val window = activity.window
                        if (window != null) {
                            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                        }
                    }
                }
                result.success(true)
            }

            "updateReaderSystemUI" -> {
                // The reply is false when there is no activity or it is finishing. The cast throws
                // for an activity that is not a FragmentActivity.
                val activity = activityProvider!!.activity as FragmentActivity?
                if (activity == null || activity.isFinishing()) {
                    result.success(false)
                    return
                }
                val isHide = arg.getBoolean("isHideSystemUI", false)
                val isOppoA33 = isOppoA33Device
                val window2 = activity.window
                val decorView = window2.decorView
                // Hide mode lays content out behind the bars and hides both the status bar and the
                // navigation bar. IMMERSIVE_STICKY makes bars that are swiped in hide again on
                // their own. No window flag is changed in this path.
                if (isHide) {
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    result.success(true)
                    return
                }
                // Show mode on the matched device also sets the window FULLSCREEN flag. exitReader
                // clears it again.
                if (isOppoA33) {
                    activity.window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                    )
                }
                // The hide flags are dropped, so the bars reappear. The layout flags stay, so
                // content keeps drawing under the bars without a relayout.
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                result.success(true);
            }

            "saveImgToAlbum" -> {
                // Only imgPath and fileName are checked for null, with reply error -1. fileType is
                // passed through as it is.
                val imgPath = arg.getString("imgPath")
                val fileName = arg.getString("fileName")
                val fileType: String = arg.getString("fileType")
                val copyFile = arg.getBoolean("copyFile", true)
                if (imgPath == null || fileName == null) {
                    result.error("-1", "No imgPath", null)
                    return
                }
                // Saving runs on the background executor. TaskContinuation then completes the
                // Result on the UI thread.
                Task.call(MediaSaveTask(imgPath, fileName, fileType), Task.BACKGROUND_EXECUTOR)
                    .continueWith(TaskContinuation(result, 1), Task.UI_THREAD_EXECUTOR, null)
            }

            "checkStoragePermission" -> {
                // Requests the storage permissions with request code 16 and a rationale string.
                // CacheDirContinuation turns the outcome of the permission Task into the reply on
                // the UI thread. Without an activity, the reply is false at once.
                val activity = activityProvider!!.activity
                if (activity != null) {
                    @Suppress("UNCHECKED_CAST")
                    (PermissionUtils.requestPermissions(
                        activity,
                        PermissionUtils.STORAGE_PERMISSIONS,
                        16,
                        R.string.comic_reader_payment_sdcard_permission
                    ) as Task<Any?>).continueWith(
                        CacheDirContinuation(result, 0),
                        Task.UI_THREAD_EXECUTOR, null
                    )
                } else {
                    result.success(false)
                }
            }

            "pagePaused" -> {
                // loadType arrives as a string. A missing or non-numeric value leaves type at 0,
                // so "2" gives 2 and "x" gives 0.
                var type = Integer.valueOf(0)
                try {
                    type = Integer.valueOf(Integer.parseInt(arg.getString("loadType")))
                } catch (e2: Exception) {
                }
                val eventId: String = arg.getString("pvEventId")
                val spmid: String = arg.getString("eventKey")
                val extra = arg.getMap<String, String>("pvExtras")
                // Closes the page-view report that pageResume opened under the same event id and
                // key, then logs the values that were sent.
                PageViewTracker.endReport(eventId, type!!.toInt(), spmid, extra)
                Logger2.log(
                    "PageViewTracker",
                    "end report: eventId:" + eventId + " loadType: " + type + " extra：" + extra.toString()
                )
                result.success(true)
            }

            "pageResume" -> {
                var type = Integer.valueOf(0)
                try {
                    type = Integer.valueOf(Integer.parseInt(arg.getString("loadType")))
                } catch (e3: Exception) {
                }
                val eventId: String = arg.getString("pvEventId")
                val spmid: String = arg.getString("eventKey")
                val extra = arg.getMap<String, String>("pvExtras")
                // Opens a page-view report, which pagePaused later closes under the matching event
                // id.
                PageViewTracker.startReport(eventId, type!!.toInt(), spmid, extra)
                Logger2.log(
                    "PageViewTracker",
                    "start report: eventId:" + eventId + " loadType: " + type + " extra：" + extra.toString()
                )
                result.success(true)
            }

            "stareRecord" -> {
                // The tracker is flagged as initialized before the queued actions are drained. If
                // an action throws, the loop stops before clear(), the lock is released on the way
                // out, and the list keeps its entries.
                NeuronTracker.initialized = true
                // run every pending action once, then drop them, all under the write lock
                TaskGate.lock.write {
                    val actions = TaskGate.pendingTasks
                    if (!actions.isEmpty()) {
                        for (i in 0 until actions.size) {
                            actions[i].invoke()
                        }
                    }
                    actions.clear()
                }
                result.success(null)
            }

            "getNativeImage" -> {
                // A null name is rejected with error "0". Otherwise NativeTaskCallable receives
                // this handler and the name, and its continuation completes the Result on the
                // background executor.
                val imageName = arg.getString("imageName")
                if (imageName == null) {
                    result.error("0", "image name is null", "")
                    return
                }
                Task.call(NativeTaskCallable(this, imageName)).continueWith(
                    TaskContinuation(result, 0),
                    Task.BACKGROUND_EXECUTOR, null
                )
            }

            "openSystemSetting" -> {
                // On activities that have a lifecycle, a NotificationPermissionWatcher is
                // registered before settings open. A new watcher is added on every call.
                val activity = activityProvider?.activity
                if (activity != null) {
                    if (activity is LifecycleOwner) {
                        val lifecycleOwner = activity as LifecycleOwner
                        lifecycleOwner.lifecycle.addObserver(NotificationPermissionWatcher(activity))
                    }
                    val intent = Intent()
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // On API 26 and later, the public notification-settings action and package
                    // extra are used. Older versions use the same action string with the
                    // app_package and app_uid extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    } else {
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("app_package", activity.packageName)
                        intent.putExtra("app_uid", activity.applicationInfo.uid)
                    }
                    try {
                        activity.startActivity(intent)
                    } catch (e3: ActivityNotFoundException) {
                        e3.printStackTrace()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        intent.setData(Uri.fromParts("package", activity.packageName, null as String?))
                        try {
                            activity.startActivity(intent)
                        } catch (e4: ActivityNotFoundException) {
                            e4.printStackTrace()
                        }
                    }
                }
                result.success(true)
            }

            "getSystemPushSwitchStatus" -> {
                // Replies PushSwitchChecker's check for the application context, so no activity is
                // needed.
                result.success(PushSwitchChecker(AppContext.getApplication()!!).check())
            }
            "getAndroidNavHeightDp" -> {
                // Converts the pixel dimension to dp by dividing by the display density. For
                // example, 126 px at density 3.0 gives 42.0. The reply is 0.0 without a live
                // activity or if measuring throws. Whether a bar is actually shown is not checked.
                var heightDp = 0.0
                val activity = activityProvider!!.activity as FragmentActivity?
                if (activity != null && !activity.isFinishing()) {
                    try {
                        val heightPixel = navigationBarHeight
                        val dm = DisplayMetrics()
                        activity.windowManager.defaultDisplay.getMetrics(dm)
                        val density = dm.density
                        heightDp = heightPixel / (density * 1.0)
                    } catch (e4: Exception) {
                        e4.printStackTrace()
                    }
                }
                result.success(heightDp)
            }

            "navigationBarHeight" -> {
                // Replies the raw pixel value, whether or not a bar is on screen.
                result.success(navigationBarHeight)
            }

            "navigationBarMargin" -> {
                // Replies the navigation bar's pixel height only when the screen appears to
                // reserve space for one, and 0 otherwise.
                var height = 0
                val activity = activityProvider!!.activity as FragmentActivity?
                if (activity != null && !activity.isFinishing()) {
                    val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val sizePoint = Point()
                    windowManager.defaultDisplay.getSize(sizePoint)
                    val windowManager2 = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val realSizePoint = Point()
                    windowManager2.defaultDisplay.getRealSize(realSizePoint)
                    // The longer side of the usable size is compared with the longer side of the
                    // real size, so the test works in both orientations.
                    val deltaV = Math.max(sizePoint.y, sizePoint.x)
                    val deltaH = Math.max(realSizePoint.y, realSizePoint.x)
                    var navigationHeight = 0
                    val resourceId =
                        Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android")
                    if (resourceId > 0) {
                        navigationHeight = Resources.getSystem().getDimensionPixelSize(resourceId)
                    }
                    val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
                    // A bar is assumed when the real size exceeds the usable size by at least the
                    // bar dimension and the gap is not just the status bar height. For example,
                    // real 2340, usable 2214, bar 126 and status 72 give a gap of 126, which
                    // passes, so 126 is replied. A gap of 0 gives 0.
                    val needNavigationBar =
                        if ((deltaH - deltaV >= navigationHeight && deltaH - deltaV != statusBarHeight)) true else false
                    if (needNavigationBar) {
                        height = navigationBarHeight
                    }
                }
                result.success(height)
            }

            "getDeviceSpace" -> {
                // FreeSpaceCallable.storageSpace computes the value inside a Task.
                // DelayResultContinuation completes the Result on the background executor.
                Task.call(FreeSpaceCallable.storageSpace)
                    .continueWith(DelayResultContinuation(result, 0), Task.BACKGROUND_EXECUTOR, null)
            }

            "platformVersionCode" -> {
                // This is the same number as the build string in getAppParameters, but sent as an
                // int.
                result.success(20704)
            }

            "isAppInstalled" -> {
                // This branch needs the provider's context rather than the activity, and replies
                // -3 when that is absent.
                if (activityProvider?.context == null) {
                    result.error("-3", "Host context not active!", "")
                    return
                }
                val packageName = arg.getString("packageName")
                val context = activityProvider!!.context!!
                result.success(PackageUtils.isPackageInstalled(context, packageName))
            }

            "callAppStore" -> {
                val activity = activityProvider!!.activity as FragmentActivity?
                if (activity != null && !activity.isFinishing()) {
                    // Opens this app's own listing in the store app. If nothing resolves the
                    // intent, a toast says so instead. The reply is null in every case, including
                    // when no activity is available.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                    intent.setPackage("com.android.vending")
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        activity.startActivity(intent)
                    } else {
                        ToastUtils.showToastResId(activity.applicationContext, R.string.comic_app_store_not_found_hint)
                    }
                    result.success(null)
                    return
                }
                result.success(null)
            }

            "getPreference" -> {
                // A key of the form "file.key" reads key from that preferences file. A key without
                // a file part uses whatever WireFormatUtil returns for a null name. A null key is
                // error 1.
                val key = arg.getString("key")
                if (key == null) {
                    result.error("1", "null key", null)
                    return
                }
                val p = splitPreferenceKey(key)
                val spName = p.first
                val realKey = p.second
                val sp = WireFormatUtil.getSharedPreferences(spName)
                // The stored value comes back in its stored type through getAll(). An absent key
                // replies null.
                if (sp.contains(realKey)) {
                    result.success(sp.all[realKey])
                } else {
                    result.success(null)
                }
            }

            "setPreference" -> {
                val key = arg.getString("key")
                if (key == null) {
                    result.error("1", "null key", null)
                    return
                }
                val p = splitPreferenceKey(key)
                val spName = p.first
                val realKey = p.second
                // lookup gives the decoded argument in its raw type, and the branches below pick
                // the editor method from that type.
                val valueObj = arg.lookup("value")
                val sp = WireFormatUtil.getSharedPreferences(spName)
                val editor = sp.edit()
                // Ints are widened to Long and Doubles narrowed to Float. So 3 reads back later as
                // a Long, and 0.1 as the nearest float. Null, lists and maps get error 2 and
                // nothing is written.
                if (valueObj is Long) {
                    editor.putLong(realKey, valueObj)
                } else if (valueObj is Float || valueObj is Double) {
                    editor.putFloat(realKey, (valueObj as Number).toFloat())
                } else if (valueObj is String) {
                    editor.putString(realKey, valueObj)
                } else if (valueObj is Boolean) {
                    editor.putBoolean(realKey, valueObj)
                } else if (valueObj is Int) {
                    editor.putLong(realKey, valueObj.toLong())
                } else {
                    result.error("2", "value only support int long boolean string float", null)
                    return
                }
                // apply() writes to disk asynchronously, so the true reply does not wait for the
                // write.
                editor.apply()
                result.success(true)
            }

            "removePreference" -> {
                // Uses the same file.key split as the other preference branches. Removing a key
                // that does not exist still replies true.
                val key = arg.getString("key")
                if (key == null) {
                    result.error("1", "null key", null)
                    return
                }
                val p = splitPreferenceKey(key)
                val spName = p.first
                val realKey = p.second
                val sp = WireFormatUtil.getSharedPreferences(spName)
                sp.edit().remove(realKey).apply()
                result.success(true)
            }

            "getProxySettings" -> {
                // Asks the default ProxySelector about one https URI and one http URI. For each,
                // the address of the first proxy is recorded under "https" or "http" when that
                // proxy is not DIRECT. The map stays empty for direct connections, and entries
                // already set are kept if a later step throws.
                val resultMap: MutableMap<String, String> = HashMap(2)
                try {
                    var proxyList =
                        ProxySelector.getDefault().select(URI.create("https://www.mangahost.example"))
                    if (proxyList != null && !proxyList.isEmpty()) {
                        val proxy = proxyList[0]
                        if (proxy.type() !== Proxy.Type.DIRECT) {
                            resultMap["https"] = proxy.address().toString()
                        }
                    }
                    proxyList =
                        ProxySelector.getDefault().select(URI.create("http://www.mangahost.example/"))
                    if (proxyList != null && !proxyList.isEmpty()) {
                        val proxy2 = proxyList[0]
                        if (proxy2.type() !== Proxy.Type.DIRECT) {
                            resultMap["http"] = proxy2.address().toString()
                        }
                    }
                } catch (e3: Exception) {
                }
                result.success(resultMap)
            }

            "setHttpDnsState" -> {
                // Any value other than 1 turns HTTP DNS off.
                NetworkUtils2.httpDnsEnabled = arg.getInt("httpDnsEnable") == 1
                result.success(null)
            }

            "showToast" -> {
                // Empty or missing text shows nothing but still replies true.
                val text = arg.getString("text")
                if (text != null && text.length > 0) {
                    ToastUtil.showToast(text, Toast.LENGTH_SHORT)
                }
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }
}
