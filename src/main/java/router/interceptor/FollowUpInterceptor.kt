/*
 * Walks the routes matched for a request, runs each one down the rest of the interceptor chain,
 * and follows stub redirects, REDIRECT responses and unauthorized redirects by matching again and
 * recursing. intercept chooses the matched routes and resets the follow-up counter, then calls
 * resolveChain. resolveChain loops over the route nodes and calls itself for each follow-up. It
 * passes the earlier response as pre, so the final result is merged with it. The counter is a
 * field shared by every recursive call of one intercept.
 */
package router.interceptor

import app.route.Interceptor
import app.route.RouteResponse
import app.route.RouteResponse.ResponseCode
import app.route.RouteMode
import extensions.merge
import extensions.toRequest
import app.route.RouteInfo
import route.impl.InterceptorChain
import route.impl.MatchedRoutes
import route.impl.RouteChainNode
import route.impl.StubRoutesImpl

/**
 * 对满足条件的[MatchedRoutes]创建"跟进"[MatchedRoutes],并组合结果
 */
class FollowUpInterceptor(val resolver: MatchedRoutes?) : Interceptor {

    /**
     * Counts follow-ups since intercept last reset it. Stub redirects and forwards both add to it,
     * and once an increment goes past 20, so on the 21st follow-up, an ERROR is returned instead
     * of recursing.
     */
    private var followUpCount = 0

    override fun intercept(chain: Interceptor.Chain): RouteResponse {
        chain as InterceptorChain

        followUpCount = 0
        // The constructor's matches are reused only when the chain holds the very same request
        // object (identity, ===). Any other request is matched again through the route central.
        val resolver = if (this.resolver != null && chain.request === this.resolver.request) this.resolver else chain.routeCentral.matchRoutes(chain.request)
        return resolveChain(chain, resolver, null)
    }

    /**
     * Returns the first successful response, or the first with the 4 bit of flags set, merged with
     * pre. Otherwise it returns the collected failures, or NOT_FOUND when the chain yields no
     * node.
     */
    private fun resolveChain(chain: InterceptorChain, resolver: MatchedRoutes, pre: RouteResponse?): RouteResponse {
        var current: RouteChainNode? = resolver.routeChain.next()
        var result: RouteResponse? = null

        while (current != null) {
            val value = current.value
            // Failed nodes are never executed; the else branch below only links their responses
            // together.
            if (value.isOk) {
                val routeInfo = value.payload as RouteInfo

                val configuration = chain.routeContext.config
                val request = resolver.request

                //处理Stub路由
                result = run {
                    val bean = routeInfo.routesBean
                    // A stub whose module is not registered can only be redirected. When the
                    // module is registered, the route is resolved again by its ordinaler to reach
                    // the real target.
                    val routeInfo2 = if (bean is StubRoutesImpl) {
                        val routeCentral = chain.routeContext.central
                        if (routeCentral.getModule(bean.moduleName) == null) {
                            // Returned as-is when the store gives no redirect. Otherwise it
                            // becomes pre for the redirected search, so it is merged into that
                            // result.
                            val stubResult = RouteResponse(ResponseCode.FOUND_STUB, request, "Stub module: ${bean.moduleName}")
                            //Stub定向
                            val redirect = configuration.store.redirectStub(bean.moduleName, bean.routeName, routeInfo, request)
                                ?: return@run stubResult
                            // 重定向路由
                            return@run if (++followUpCount > 20) {
                                RouteResponse(ResponseCode.ERROR, request, "Too many follow-up requests: $followUpCount", previous = stubResult)
                            } else {
                                // The redirect becomes a request derived from the current one and
                                // is matched from scratch.
                                resolveChain(chain, chain.routeCentral.matchRoutes(redirect.toRequest(request)), stubResult)
                            }
                        }

                        // 再次匹配
                        val response = chain.routeCentral.resolve(request, routeInfo.ordinaler)
                        if (!response.isOk) {
                            return@run RouteResponse(ResponseCode.ERROR, request, "First query result is StubModule ${bean.moduleName}, second is failed")
                        }

                        // A failed second resolve has already returned above, so the payload here
                        // is the route info of a successful match.
                        val matched = response.payload as RouteInfo
                        // 第二次无匹配路由,即只能是已安装的module匹配到[StubNode]
                        if (matched.routesBean is StubRoutesImpl) {
                            // Resolving to a stub again ends as ERROR. Either the same module is
                            // installed but has no real route, or the route points at a different
                            // stub module.
                            val stub = matched.routesBean as StubRoutesImpl
                            return@run RouteResponse(ResponseCode.ERROR, request,
                                if (stub.moduleName == bean.moduleName) {
                                    // StubModule已安装,但还是没有
                                    "StubModule '${stub.moduleName}' installed but no actual route found"
                                } else {
                                    "First query result is StubModule '${bean.moduleName}', second is StubModule '${stub.moduleName}'"
                                })
                        }
                        matched
                    } else routeInfo

                    // The chosen route info travels as the chain callback, which
                    // PreMatchInterceptor and IntentInterceptor read from chain.callback.
                    var followUp = chain.proceed(request, callback = routeInfo2)

                    // call follow up
                    val forward = when (followUp.code) {
                        // A REDIRECT with no forward request is rewritten as an ERROR and not
                        // followed.
                        ResponseCode.REDIRECT -> followUp.forwardRequest ?: run {
                            followUp = followUp.copy(code = ResponseCode.ERROR, message = "Redirect but no redirect request found.")
                            null
                        }
                        // For UNAUTHORIZED the configuration may supply a redirect target from the
                        // resolved route info. Null leaves the unauthorized response as the
                        // result.
                        ResponseCode.UNAUTHORIZED -> configuration.config.unauthorizedRedirect(routeInfo2, followUp)?.toRequest(request)
                        else -> null
                    }
                    if (forward != null) {
                        if (++followUpCount > 20) {
                            // The copy keeps the follow-up's other fields and replaces only its
                            // code and message.
                            followUp.copy(code = ResponseCode.ERROR, message = "Too many follow-up requests: $followUpCount")
                        } else {
                            resolveChain(chain, chain.routeCentral.matchRoutes(forward), followUp)
                        }
                    } else followUp
                }

                if (result.isOk) {
                    val mode = chain.mode
                    // Outside OPEN mode, a successful payload must be an instance of the mode's
                    // target type. A null payload also fails this check and throws.
                    if (mode != RouteMode.OPEN) {
                        val payload = result.payload
                        if (!(payload != null && mode.targetType.isAssignableFrom(payload.javaClass))) {
                            throw IllegalArgumentException("$result is success, expect ${mode.targetType} but is $payload, please check post-match global interceptors and ${routeInfo.interceptors.contentToString()}.")
                        }
                    }
                    return result.merge(pre)
                }
                // A failed result with the 4 bit set in flags ends the walk instead of trying the
                // next candidate.
                if ((result.flags and 4) != 0) {
                    return result.merge(pre)
                }
            } else {
                // return recent error's result and previous's error result
                result = if (result != null) value.copy(previous = value.previous, next = result) else value
            }
            current = current.next()
        }
        // When no node produced a result, the response is NOT_FOUND for the resolver's request,
        // with pre as previous.
        return result?.merge(pre) ?: RouteResponse(ResponseCode.NOT_FOUND, resolver.request, previous = pre)
    }
}
