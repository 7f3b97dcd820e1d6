/*
 * Builds the final response from the route info carried as chain callback. In ROUTE mode the route
 * info itself is the payload. In other modes a launcher creates an Intent, which the configured
 * router wraps. In OPEN mode a ResponseLauncher may instead produce the response directly.
 */
package router.interceptor

import android.content.Intent
import app.route.Interceptor
import app.route.Launcher
import app.route.ResponseLauncher
import app.route.RouteLauncher
import app.route.RouteResponse
import app.route.RouteResponse.ResponseCode
import app.route.RouteMode
import app.util.CommonUtils
import route.impl.InterceptorChain

/**
 * [Interceptor]实现[Intent]的创建
 */
object IntentInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): RouteResponse {
        chain as InterceptorChain

        // ROUTE mode needs no launcher and does not proceed; the callback, even null, becomes the
        // payload unchanged.
        return if (chain.mode == RouteMode.ROUTE) {
            RouteResponse(ResponseCode.OK, chain.request, payload = chain.callback)
        } else {
            // Every other mode requires a route; a null callback throws through !!.
            val routeInfo = chain.callback!!
            val launcherClass = routeInfo.launcher
            // A launcherClass that is a RouteLauncher is used directly. Otherwise it chooses the
            // launcher.
            val responseLauncher: Launcher = if (RouteLauncher::class.java.isAssignableFrom(launcherClass)) {
                CommonUtils.getOrCreate(launcherClass, chain.getConfig(), chain.getServiceLookup()) as RouteLauncher
            } else {
                val lookup = chain.getServiceLookup()
                val environment = chain.getConfig()
                val resolverClass = launcherClass
                // Only the exact ResponseLauncher class looks up a registered launcher, keyed by
                // the route ordinal as a string. Subclasses go through getOrCreate like other
                // launchers.
                if (resolverClass == ResponseLauncher::class.java) {
                    // 按路由类型查找已注册的启动器,找不到时使用默认的
                    lookup.getService(resolverClass, routeInfo.ordinaler.ordinal.toString()) as ResponseLauncher?
                        ?: environment.router
                } else {
                    CommonUtils.getOrCreate(resolverClass, environment, lookup) as Launcher
                }
            }

            val intent = responseLauncher.createIntent(chain.context, chain.request, routeInfo)
            // A null intent means the launcher cannot express this route as an Intent. Only OPEN
            // mode with a ResponseLauncher gets a fallback; everything else is UNSUPPORTED.
            if (intent == null) {
                if (chain.mode == RouteMode.OPEN && responseLauncher is ResponseLauncher) {
                    responseLauncher.createResponse(chain.context, chain.fragment, chain.request, routeInfo)
                } else {
                    RouteResponse(ResponseCode.UNSUPPORTED, chain.request, "$responseLauncher don't support create intent for ${chain.request}.")
                }
            } else {
                // The launcher's intent passes through the router's buildIntent before it becomes
                // the OK payload.
                RouteResponse(ResponseCode.OK, chain.request, payload = chain.getConfig().router.buildIntent(chain.context, chain.request, routeInfo, intent))
            }
        }
    }
}
