/*
 * Executes the current request and, when requests are linked through prev, also builds an Intent
 * for each earlier request. In OPEN mode it dispatches them together; in other modes it returns
 * them as the payload. Intents are collected from the last request backwards, then reversed, so
 * the earliest request comes first.
 */
package router.interceptor

import android.content.Intent
import app.route.Interceptor
import app.route.RouteRequest
import app.route.RouteResponse
import app.route.RouteResponse.ResponseCode
import app.route.RouteMode
import app.util.RouterUtils.executeRequest
import route.impl.InterceptorChain

/**
 * 处理[RouteMode.OPEN]或者[RequestChain]中包含[RouteMode.OPEN]而其他都是[RouteMode.INTENT]
 */
object MultiIntentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RouteResponse {
        chain as InterceptorChain
        val callInfo = chain.call

        var request: RouteRequest = chain.request
        var result: RouteResponse = executeRequest(chain, callInfo, request)
        if (result.isOk) {
            val mode = chain.mode
            // Runs when the mode is not OPEN, or in OPEN mode when the payload is an Intent and
            // the 2 bit of flags is clear. Otherwise the first result is returned untouched.
            if (mode != RouteMode.OPEN || (result.flags and 2) == 0 && result.payload is Intent) {
                if (mode != RouteMode.OPEN) {
                    request.ensureParsed()
                    // A lone request with no prev keeps its own result, so its payload is not
                    // wrapped.
                    if (request.prev == null) return result
                }
                val intents = ArrayList<Any?>()
                intents.add(result.payload)

                /**
                 * 最后一个[request]是否支持回调结果的[RouteMode.OPEN]
                 *
                 * 不支持则发射[Intent],Open剩余的[Intent]
                 */
                val lastResult = mode == RouteMode.OPEN && (chain.fragment != null || request.apply { ensureParsed() }.requestCode >= 0)
                if (!lastResult) {
                    // In OPEN mode, earlier requests run in INTENT mode so that they only build
                    // Intents.
                    val intentMode = if (mode == RouteMode.OPEN) RouteMode.INTENT else mode
                    while (true) {
                        request = request.apply { ensureParsed() }.prev ?: break

                        val intentResult: RouteResponse = executeRequest(chain.withMode(intentMode), callInfo, request)
                        // Any failing earlier request aborts the whole batch with that request's
                        // response.
                        if (!intentResult.isOk) return intentResult

                        intents.add(intentResult.payload!!)
                        val resultRequest = intentResult.request
                        resultRequest.ensureParsed()
                        // The walk stops at a request whose result has a forward, after its intent
                        // has been added.
                        if (resultRequest.forward != null) break
                    }
                }
                intents.reverse()

                if (mode == RouteMode.OPEN) {
                    result = chain.getConfig().router.dispatch(chain.context, chain.fragment, result.request, (intents as List<Intent>).toTypedArray())
                } else {
                    // For example, two linked requests give a list of two intents, while one
                    // request gives the bare payload.
                    result = RouteResponse(ResponseCode.OK, chain.request, payload = if (intents.size == 1) intents[0] else intents)
                }
            }
        }
        return result
    }
}
