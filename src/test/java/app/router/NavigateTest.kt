package app.router

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.route.Interceptor
import app.route.RouteInfo
import app.route.RouteMode
import app.route.RouteRequest
import app.route.RouteResponse.ResponseCode
import app.route.RouteResponse
import app.route.navigate
import app.route.transition
import app.route2.RoutesBeanImpl
import com.bilibili.lib.blrouter.internal.generated.ComicWebViewV2ActivitySupplier
import com.bilibili.lib.blrouter.internal.generated.DispatchActivitySupplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val router = RouterStart.start(app).router as RouterImpl

    private fun request(uri: String) = RouteRequest(Uri.parse(uri))

    private fun interceptor(body: (Interceptor.Chain) -> RouteResponse) = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain) = body(chain)
    }

    private fun route(uri: String) = transition(request(uri), app, null, RouteMode.ROUTE).execute()

    @Test
    fun generatedRoutesReachDispatchAndTheWebActivityAndUnknownIsNotFound() {
        val native = route("bilicomics://reader/12").payload as RouteInfo
        assertSame(DispatchActivitySupplier.INSTANCE, (native.routesBean as RoutesBeanImpl).clazzProvider)
        for (uri in listOf("http://m.example.com/x", "activity://comic/webview")) {
            val web = route(uri).payload as RouteInfo
            assertSame(ComicWebViewV2ActivitySupplier.INSTANCE, (web.routesBean as RoutesBeanImpl).clazzProvider)
        }
        assertEquals(ResponseCode.NOT_FOUND, navigate(request("bilicomics://nowhere/1"), app).code)
    }

    @Test
    fun openStartsTheTargetWithTheRouteExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val request = RouteRequest.Builder(Uri.parse("test://page/7?from=push&-Bsource=web")).build()
        assertTrue(navigate(request, activity).isOk)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(TargetActivity::class.java.name, started.component!!.className)
        assertEquals("7", started.getStringExtra("id"))
        assertEquals("push", started.getStringExtra("from"))
        assertEquals("web", started.getBundleExtra("blrouter.props")!!.getString("source"))
        assertFalse(started.hasExtra("-Bsource"))
    }

    @Test
    fun requestsChainedByPrevGiveTheirIntentsFirstToLast() {
        val first = request("test://page/1")
        val second = RouteRequest.Builder(Uri.parse("test://page/2")).also { it.prev = first }.build()
        val intents = transition(second, app, null, RouteMode.INTENT).execute().payload as List<*>
        assertEquals(listOf("1", "2"), intents.map { (it as Intent).getStringExtra("id") })
    }

    @Test
    fun preMatchInterceptorsRunBeforeTheMatchAndPostMatchOnesAfterIt() {
        val seen = ArrayList<String>()
        val pre = interceptor { chain -> seen += "pre:${chain.callback == null}"; chain.proceed(chain.request) }
        val post = interceptor { chain -> seen += "post:${chain.callback == null}"; chain.proceed(chain.request) }
        router.mutablePreMatchInterceptors.add(pre)
        router.mutablePostMatchInterceptors.add(post)
        try {
            assertTrue(transition(request("test://page/3"), app, null, RouteMode.INTENT).execute().isOk)
        } finally {
            router.mutablePreMatchInterceptors.remove(pre)
            router.mutablePostMatchInterceptors.remove(post)
        }
        assertEquals(listOf("pre:true", "post:false"), seen)
    }

    @Test
    fun aRedirectIsFollowedAndARouteInterceptorCanRefuse() {
        val redirect = interceptor { chain ->
            if (chain.request.targetUri.lastPathSegment == "4") {
                RouteResponse(ResponseCode.REDIRECT, chain.request, forwardRequest = request("test://page/5"))
            } else chain.proceed(chain.request)
        }
        router.mutablePostMatchInterceptors.add(redirect)
        val followed = try {
            transition(request("test://page/4"), app, null, RouteMode.INTENT).execute()
        } finally {
            router.mutablePostMatchInterceptors.remove(redirect)
        }
        assertEquals("5", (followed.payload as Intent).getStringExtra("id"))
        assertEquals(ResponseCode.REDIRECT, followed.previous!!.code)

        assertEquals(ResponseCode.FORBIDDEN, navigate(request("test://locked"), app).code)
    }

    @Test
    fun aRouteOfAModuleNotInstalledAnswersFoundStub() {
        // -Bpt.rt=0 asks for native routes only.
        assertEquals(ResponseCode.FOUND_STUB, navigate(request("test://stub?-Bpt.rt=0"), app).code)
    }

    @Test(expected = IllegalArgumentException::class)
    fun aPreMatchAnswerOfTheWrongTypeIsRejected() {
        val wrong = interceptor { chain -> RouteResponse(ResponseCode.OK, chain.request, payload = "no intent") }
        router.mutablePreMatchInterceptors.add(wrong)
        try {
            transition(request("test://page/6"), app, null, RouteMode.INTENT).execute()
        } finally {
            router.mutablePreMatchInterceptors.remove(wrong)
        }
    }
}
