/*
 * Proceeds down the chain and checks successful responses only. The payload must be an instance of
 * the mode's target type, and a List passes only when every element is a non-null instance of it.
 * A mismatch throws IllegalArgumentException.
 */
package router.interceptor

import app.route.Interceptor
import app.route.RouteResponse
import route.impl.InterceptorChain

/**
 * 检查返回值是否能正确到期望类型
 */
object ResultTypeCheckInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RouteResponse {
        chain as InterceptorChain
        val response = chain.proceed(chain.request)
        if (response.isOk) {
            val mode = chain.mode
            val payload = response.payload
            val targetType = mode.targetType
            if (payload is List<*>) {
                // An empty list passes, since all holds when there are no elements.
                if (payload.all { el -> el != null && targetType.isAssignableFrom(el.javaClass) }) {
                    return response
                }
            } else if (payload != null && targetType.isAssignableFrom(payload.javaClass)) {
                return response
            }
            throw IllegalArgumentException("$response is success, expect ${mode.targetType} but is ${payload}, please check pre-match global interceptors.")
        }
        return response
    }
}
