package app.route

import android.content.Context
import androidx.fragment.app.Fragment
import app.route2.ServiceLookup

/**
 * One step of a route call; the chain hands the request on to the next step.
 */
interface Interceptor {
    fun intercept(chain: Chain): RouteResponse

    interface Chain {
        val request: RouteRequest
        val context: Context
        val fragment: Fragment?
        val mode: RouteMode
        val callback: RouteInfo?
        val call: Call

        fun getServiceLookup(): ServiceLookup

        fun getConfig(): RouterEnvironment

        fun proceed(request: RouteRequest): RouteResponse

        /**
         * Proceeds with the values given; those left out stay as this chain has them.
         */
        fun proceed(
            request: RouteRequest,
            context: Context = this.context,
            fragment: Fragment? = this.fragment,
            mode: RouteMode = this.mode,
            callback: RouteInfo? = this.callback,
            call: Call = this.call,
        ): RouteResponse
    }
}
