package com.bilibili.comic.intl

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import app.comic.SplashPlugin
import app.comic.StartupIdleHandler
import app.flutter.event.Poster
import app.flutter.host.BaseFlutterActivity
import app.flutter.host.PhoenixFlutterFragment
import com.bilibili.comic.intl.google.GoogleAnalyticsDeepLink
import com.bilibili.comic.intl.google.GooglePlayServiceGuide
import com.bilibili.flutter.plugins.phoenix.PageRequest
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import json2.DeepLinkRoutes

/**
 * The Flutter host: shows the app's entry page on the shared "main" engine, sends main events to
 * Dart, and takes over the route or event that was parked while it was not running.
 */
class MainActivity : BaseFlutterActivity() {

    @JvmField
    val eventChannel = Poster()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The one-time Play services check, and the deferred deep link replayed once the host runs.
        lifecycle.addObserver(GooglePlayServiceGuide(this))
        lifecycle.addObserver(GoogleAnalyticsDeepLink(this))
        // Once the start has settled, the Play purchases left unfinished are looked for.
        Looper.myQueue().addIdleHandler(StartupIdleHandler.INSTANCE)
    }

    override fun resolvePageRequest(intent: Intent): PageRequest? {
        // The first fragment shows the entry page; a later intent brings no page of its own.
        if (getPhoenixFragment() != null) {
            return null
        }
        return PageRequest(DeepLinkRoutes.defaultRoutes.getValue("bilicomics://home"), emptyMap())
    }

    override fun createFragment(args: PageRequest): PhoenixFlutterFragment {
        return SplashPlugin.SplashPluginBuilder().apply { route = args }.build<PhoenixFlutterFragment>()
    }

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        EventChannel(flutterEngine.dartExecutor, MAIN_EVENT_CHANNEL).setStreamHandler(eventChannel)
    }

    override fun onResume() {
        super.onResume()
        DeepLinkRoutes.mainActivity = this
        DeepLinkRoutes.mainEvent?.let {
            DeepLinkRoutes.mainEvent = null
            eventChannel.send(it)
        }
        DeepLinkRoutes.phoenixPlugin?.let {
            DeepLinkRoutes.phoenixPlugin = null
            pushRouteIfReady(it)
        }
    }

    override fun onDestroy() {
        if (DeepLinkRoutes.mainActivity === this) {
            DeepLinkRoutes.mainActivity = null
        }
        super.onDestroy()
    }

    /**
     * A native page that Dart opens: its name is a link that one of the app's activities takes.
     */
    override fun openPage(name: String, arguments: Map<String, Any>?, requestCode: Int) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(name)).setPackage(packageName)
        arguments?.forEach { (key, value) -> intent.putExtra(key, value.toString()) }
        startActivityForResult(intent, requestCode)
    }

    companion object {
        /** The event channel of the main event stream (FlutterMainEvent maps). */
        const val MAIN_EVENT_CHANNEL = "c.b/main_event"
    }
}
