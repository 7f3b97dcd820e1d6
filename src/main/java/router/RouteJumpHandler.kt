/*
 * Routes a link by type. Type 0 looks up a configured deep-link route and sends a jump event to
 * the main activity. Any other type opens the reader page for comic and episode ids matched from
 * the link. A type-0 jump goes through the existing main activity's event channel. With no main
 * activity, it starts MainActivity and stores the event in DeepLinkRoutes.mainEvent.
 */
package router

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.bilibili.comic.intl.MainActivity
import com.bilibili.comic.intl.flutter.channels.model.FlutterMainEvent
import com.bilibili.flutter.plugins.phoenix.PageRequest
import app.config.SdkUtils
import json2.DeepLinkRoutes
import java.util.regex.Pattern

/**
 * desc   :  Url 处理器
 */
class RouteJumpHandler(private val context: Context, private val type: Int) : RouterHandler() {

    override fun handle(link: String): Boolean {
        return when (type) {
            0 -> {
                val arguments = HashMap<String, Any>()
                val uriString =
                    try {
                        val parsedUri = Uri.parse(link)
                        val builder = Uri.EMPTY.buildUpon()
                            .scheme(parsedUri.scheme)
                            .authority(parsedUri.authority)
                        var uri = builder.toString()
                        try {
                            // A failure while reading parameters is swallowed. The arguments
                            // gathered so far are kept and the rebuilt key is still used.
                            val names = parsedUri.queryParameterNames
                            if (names != null && names.isNotEmpty()) {
                                for (name in names) {
                                    arguments[name] = parsedUri.getQueryParameter(name)!!
                                }
                            }
                        } catch (e: Exception) {

                        }
                        uri
                    } catch (e: Exception) {
                        link
                    }

                val routes = DeepLinkRoutes.deepLinkRoutes
                // Only exact key matches are routed. An unknown key returns false, so a chain can
                // move on to the next handler.
                if (routes.keys.contains(uriString)) {
                    val event = FlutterMainEvent(
                        "jump",
                        FlutterMainEvent.Jump.createJumpArgs(routes[uriString], arguments)
                    )
                    val mainActivity = DeepLinkRoutes.mainActivity
                    if (mainActivity == null) {
                        context.startActivity(Intent(context, MainActivity::class.java))
                        DeepLinkRoutes.mainEvent = event
                    } else {
                        mainActivity.eventChannel.send(event)
                    }
                    true
                } else {
                    false
                }
            }
            else -> {
                // bilicomics://reader/{comicId}/{epId}
                var result = false
                val pattern = Pattern.compile("bilicomics://reader/(?<comicId>\\d+)/(?<epId>\\d+)")
                val arguments = HashMap<String, Any>()
                val matcher = pattern.matcher(link)
                if (matcher.matches()) {
                    // The captured groups are stored as strings under these keys.
                    arguments["comicId"] = matcher.group(1) ?: 0
                    arguments["epId"] = matcher.group(2) ?: 0
                    if (arguments["comicId"] != 0) {

                        val request = PageRequest("/flutter/reader", arguments)
                        SdkUtils.openRoute(context, request)
                        result = true
                    }
                }
                result
            }
        }

    }

}
