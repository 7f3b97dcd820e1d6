/*
 * Runs the interceptors a matched route declares before the route itself executes. With none, the
 * chain simply proceeds. Otherwise a nested InterceptorChain runs the route's event interceptors,
 * then instances of its interceptor classes, and last a CustomInterceptor that resumes the outer
 * chain.
 */
package router.interceptor

import app.route.Interceptor
import app.route.RouteResponse
import app.route.RouteResponse.ResponseCode
import app.util.CommonUtils
import route.impl.InterceptorChain

/**
 * 应用路由自身声明的[Interceptor]
 */
object PreMatchInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RouteResponse {
        chain as InterceptorChain

        // Without a matched route nothing proceeds, and the result is NOT_FOUND.
        val callback = chain.callback
            ?: return RouteResponse(ResponseCode.NOT_FOUND, chain.request)

        val invoker = callback
        val request = chain.request

        val routeInterceptors = invoker.event.getInterceptors()
        val classesInterceptors = invoker.interceptors
        val interceptorChain = if (routeInterceptors.isEmpty() && classesInterceptors.isEmpty()) {
            chain.proceed(request)
        } else {
            val interceptors = ArrayList<Interceptor>(routeInterceptors.size + classesInterceptors.size + 1)
            interceptors += routeInterceptors
            interceptors += ArrayList<Interceptor>(classesInterceptors.size).also { container ->
                classesInterceptors.forEach {
                    // Each declared class is turned into an instance through
                    // CommonUtils.getOrCreate, with the route config and service lookup.
                    container.add(CommonUtils.getOrCreate(it, chain.routeContext.config, chain.getServiceLookup()))
                }
            }

            // 将原始路由信息放在最后一个,作为第一次/循环的结束口
            interceptors.add(CustomInterceptor(chain))
            // The nested chain starts at index 0 and copies the request, context, mode, fragment
            // and callback from the outer chain.
            InterceptorChain(interceptors, 0, chain.request, chain.routeContext, chain.mode, chain.context, chain.fragment, chain.callback)
                .proceed(chain.request)
        }
        return interceptorChain
    }

    /**
     * Bridges from the end of the nested chain back into the outer chain it holds.
     */
    class CustomInterceptor(private val routeInfo: Interceptor.Chain) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): RouteResponse {
            chain as InterceptorChain
            // Whatever request, context, fragment, mode, callback and call the nested interceptors
            // end with are handed on to the outer chain. A null callback throws
            // IllegalArgumentException.
            return routeInfo.proceed(chain.request, chain.context, chain.fragment, chain.mode, chain.callback
                ?: throw IllegalArgumentException("Custom interceptor returns null route!"), chain.call)
        }
    }
}
