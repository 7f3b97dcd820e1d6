/*
 * Handles a link by type: type 0 opens a comic detail page, type 1 opens an http(s) link as a web
 * page, and any other type walks a list of handlers in order. target holds a Context for types 0
 * and 1 and the handler list for the chain. The first handler that returns true ends the walk. A
 * web link uses the existing main activity's event channel or starts MainActivity and leaves the
 * event in DeepLinkRoutes.mainEvent.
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
import app.log2.Logger2
import java.util.regex.Pattern

/**
 * desc   :  Url处理器链（职责链HANDLER，拆分）
 */
class RouteChainHandler : RouterHandler {

    /**
     * Selects the branch in handle. Only the no-argument constructor produces type 2.
     */
    private val type: Int

    /**
     * Its runtime type depends on type, and each branch of handle casts it accordingly.
     */
    val target: Any

    constructor(context: Context, type: Int) : super() {
        this.type = type
        this.target = context
    }

    /**
     * Builds a chain over an empty list that the caller fills with the handlers to walk.
     */
    constructor() : super() {
        this.target = ArrayList<RouterHandler>()
        this.type = 2
    }

    override fun handle(link: String): Boolean {
        return when (type) {
            0 -> {

                var handled = false
                val pattern = Pattern.compile("bilicomics://detail/(?<comicId>\\d+)")
                val arguments = HashMap<String, Any>()
                val matcher = pattern.matcher(link)
                if (matcher.matches()) {
                    val comicId = matcher.group(1) ?: 0
                    if (comicId != 0) {
                        arguments["comicId"] = comicId
                        val request = PageRequest("/flutter/detail", arguments)
                        // The captured id goes to the "/flutter/detail" route as the string under
                        // "comicId".
                        SdkUtils.openRoute(target as Context, request)
                        handled = true
                    }
                }
                handled
            }
            1 -> {
                var handled = false;
                val parsedUri = Uri.parse(link)
                // Only http and https links are taken. Any other scheme, or a link with no scheme,
                // returns false.
                if (parsedUri.scheme == "http" || parsedUri.scheme == "https") {

                    val event = FlutterMainEvent(
                        "open_page",
                        FlutterMainEvent.Jump.createWebArgs(
                            parsedUri.toString(),
                            HashMap<String, Any>()
                        )
                    )
                    val mainActivity = DeepLinkRoutes.mainActivity
                    // With no main activity yet, the app is started and the event is parked in
                    // DeepLinkRoutes.mainEvent instead of being sent.
                    if (mainActivity == null) {
                        (target as Context).startActivity(
                            Intent(
                                target as Context,
                                MainActivity::class.java
                            )
                        )
                        DeepLinkRoutes.mainEvent = event
                    } else {
                        mainActivity.eventChannel.send(event)
                    }
                    handled = true
                }
                handled
            }
            else -> {
                var result = false
                val handlers = target as List<RouterHandler>
                // Order matters: a later handler is asked only if every earlier one returned
                // false. An empty list returns false.
                loop@ for (handler in handlers) {
                    Logger2.log("RouterHandlerChain#doHandle. ${handler.javaClass.canonicalName} start deal")
                    val nextHandled = handler.handle(link)
                    Logger2.log("RouterHandlerChain#doHandle. ${handler.javaClass.canonicalName} deal result:$nextHandled")
                    if (nextHandled) {
                        result = true
                        break@loop
                    }
                }
                return result
            }
        }
    }

}
