/*
 * Starts the activities for a routed request and builds the intent for a matched route. dispatch
 * picks the start call from four things: whether a fragment is given, whether the context is an
 * Activity, whether a request code is set, and how many intents there are. createIntent fills a
 * new intent from the request's parsed fields and the route's class and path variables. A
 * RuntimeException during launch becomes an ERROR response instead of propagating.
 */
package route.impl

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.route.RouteRequest
import app.route.RouteInfo
import app.route.RouteResponse
import app.route.Router

open class ActivityLauncher : Router {
    override fun dispatch(context: Context, fragment: Fragment?, request: RouteRequest, intents: Array<Intent>): RouteResponse {
        if (intents.isEmpty()) {
            return RouteResponse(RouteResponse.ResponseCode.ERROR, request, "No intent to launch.")
        }
        try {
            if (fragment != null) {
                // Through a fragment only the first intent is launched, even when several are
                // given.
                if (request.ensureParsed().requestCode >= 0) {
                    fragment.startActivityForResult(intents[0], request.ensureParsed().requestCode, request.ensureParsed().options)
                } else {
                    fragment.startActivity(intents[0], request.ensureParsed().options)
                }
            } else {
                if (context is Activity) {
                    // A request code of 0 or more launches only the first intent for a result.
                    // Otherwise a single intent uses startActivity and two or more go to
                    // startActivities.
                    if (request.ensureParsed().requestCode >= 0) {
                        context.startActivityForResult(intents[0], request.ensureParsed().requestCode, request.ensureParsed().options)
                    } else if (intents.size == 1) {
                        context.startActivity(intents[0], request.ensureParsed().options)
                    } else {
                        context.startActivities(intents, request.ensureParsed().options)
                    }
                } else {
                    // Launching from a non-Activity context requires a new task.
                    intents.first().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (intents.size == 1) {
                        context.startActivity(intents[0], request.ensureParsed().options)
                    } else {
                        context.startActivities(intents, request.ensureParsed().options)
                    }
                }
            }
            (context as? Activity)?.let {
                val animIn = request.ensureParsed().animIn
                val animOut = request.ensureParsed().animOut
                if (animIn != -1 || animOut != -1) {
                    it.overridePendingTransition(animIn, animOut)
                }
            }
            return RouteResponse(RouteResponse.ResponseCode.OK, request)
        } catch (e: RuntimeException) {
            return RouteResponse(RouteResponse.ResponseCode.ERROR, request, e.toString(), e)
        }
    }

    override fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent? {
        // Null signals that this launcher cannot build an intent for a route whose class is not an
        // Activity.
        if (!Activity::class.java.isAssignableFrom(info.clazz)) return null
        val intent = Intent()
        intent.setClass(context, info.clazz)
        val extras = request.ensureParsed().extras.toBundle()
        for ((key, value) in info.pathVariables) {
            // Request extras win over path variables with the same key: with extra id=5 and path
            // variable id=7 the intent carries 5.
            if (!extras.containsKey(key)) {
                extras.putString(key, value)
            }
        }
        extras.putBundle("blrouter.props", request.ensureParsed().props.toBundle())
        request.ensureParsed().forward?.let { extras.putParcelable("blrouter.forward", it) }
        intent.putExtras(extras)
        // The target URI with its own query (the routing one dropped) is the intent's data unless
        // the request carries data of its own: the targets read their link there (DispatchActivity,
        // the web screen).
        intent.data = request.ensureParsed().data ?: request.pureUri
        // The assignment replaces any flags with the request's own.
        intent.flags = request.ensureParsed().flags
        intent.clipData = request.ensureParsed().clipData
        return intent
    }

    override fun buildIntent(
        context: Context,
        request: RouteRequest,
        info: RouteInfo,
        intent: Intent?
    ): Intent? {
        // Returns the given intent unchanged; because the class is open, a subclass can override
        // this to adjust it.
        return intent
    }
}
