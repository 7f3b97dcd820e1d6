/*
 * Shared mutable holders for the main activity, the page-request plugin and the main event, plus
 * lookup tables from app deep-link URIs to route names.
 */
package json2

import com.bilibili.comic.intl.MainActivity
import com.bilibili.comic.intl.flutter.channels.model.FlutterMainEvent
import com.bilibili.flutter.plugins.phoenix.PageRequest

object DeepLinkRoutes {
    var mainActivity: MainActivity? = null
    var phoenixPlugin: PageRequest? = null
    var mainEvent: FlutterMainEvent? = null

    val defaultRoutes = mapOf(
        "bilicomics://home" to "/flutter/app_entry",
    )


    /**
     * Values here are short route names rather than Flutter paths, and the library link maps to
     * bookshelves.
     */
    val deepLinkRoutes = mapOf(
        "bilicomics://home" to "home",
        "bilicomics://classify" to "classify",
        "bilicomics://library" to "bookshelves",
        "bilicomics://person_center" to "person_center",
        "bilicomics://schedule" to "schedule",
    )

}
