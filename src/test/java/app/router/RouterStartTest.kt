package app.router

import android.net.Uri
import app.context.ServiceHolder
import app.route.ModuleState
import app.route.ResponseLauncher
import app.route.RouteInfo
import app.route.RouteRequest
import app.route.RouteResponse
import app.route.RouteType
import app.route2.RoutesBeanImpl
import bilow.BilowExService
import com.bilibili.lib.blrouter.internal.generated.ComicWebViewV2ActivitySupplier
import com.bilibili.lib.blrouter.internal.generated.DispatchActivitySupplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import thirdapp.ThirdAppPrimaryService
import ui.request.RequestFactory

@RunWith(RobolectricTestRunner::class)
class RouterStartTest {
    private val central = RouterStart.start(RuntimeEnvironment.getApplication())

    @Test
    fun startCreatesTheFourGeneratedModulesAndSealsThePublishedTables() {
        assertTrue(central.modules.keys.containsAll(
            setOf("_ca3be204bf7e4e62b89767ec577baa8c45844ac2", "bilowEx", "RouterCompat", "_e8623f5828fe4919643a9ac409442c2f2b8c3fea")
        ))
        assertTrue(central.modules.values.all { it.state == ModuleState.CREATED })
        assertTrue(central.table.routeTable.initialized && central.table.serviceTable.initialized && central.initialized)
        assertSame(central.table.routeTable, central.routeHolder.routeTable)
    }

    @Test
    fun servicesOfTheGeneratedModulesAreFoundByName() {
        val locator = central.serviceLocator
        assertTrue(locator.getService(ServiceHolder::class.java, "bilowEx") is BilowExService)
        assertTrue(locator.getService(ResponseLauncher::class.java, "-1") is RequestFactory)
        assertTrue(locator.getService(ResponseLauncher::class.java, "0") is ThirdAppPrimaryService)
        assertNull(locator.getService(ResponseLauncher::class.java, "2"))
    }

    @Test
    fun generatedRoutesResolveToTheirTargetsWithPathVariables() {
        val native = resolve("bilicomics://schedule/3", RouteType.NATIVE)
        assertEquals(RouteResponse.ResponseCode.OK, native.code)
        val info = native.payload as RouteInfo
        assertEquals(mapOf("index" to "3"), info.pathVariables)
        assertSame(DispatchActivitySupplier.INSTANCE, (info.routesBean as RoutesBeanImpl).clazzProvider)

        for (uri in listOf("https://m.example.com/a/b", "activity://comic/webview")) {
            val web = resolve(uri, RouteType.WEB).payload as RouteInfo
            assertSame(ComicWebViewV2ActivitySupplier.INSTANCE, (web.routesBean as RoutesBeanImpl).clazzProvider)
        }
        assertEquals(RouteResponse.ResponseCode.NOT_FOUND, resolve("bilicomics://nowhere/1", RouteType.NATIVE).code)
        assertEquals(RouteResponse.ResponseCode.NOT_FOUND, resolve("https://m.example.com/", RouteType.NATIVE).code)
    }

    private fun resolve(uri: String, type: RouteType) = central.routeHolder.resolve(RouteRequest(Uri.parse(uri)), type)
}
