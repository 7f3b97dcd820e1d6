package httpclient

import app.dns.HttpDnsResolver
import app.dns.HttpDnsResolverTest
import abtest.ContractFactory
import abtest.DefaultConfigFactory
import app.interceptor.RequestCacheConfig
import doh.DohServer
import app.runtime.Foundation
import configenv.ConfigEnv
import envproviders.EnvironmentSupplier
import executors.ExecutorProvider
import net.RequestDispatcher
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import session.SessionHook
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HttpClientProviderTest {

    @Test
    fun sharedBuilderMakesClientsThatSendThroughTheInterceptorAndHttpDns() {
        DohServer().use { doh ->
            HttpDnsResolverTest.useLocalDoh(doh)
            doh.hosts["localhost"] = listOf("127.0.0.1")
            val app = RuntimeEnvironment.getApplication()
            Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
            // configured as AppInitializer.onCreate does
            val provider = HttpClientProvider.getInstance()
            val builder = provider.builder
            builder.interceptor = RequestInterceptor()
            builder.connectTimeout(12L, TimeUnit.SECONDS)
            builder.readTimeout(12L, TimeUnit.SECONDS)
            builder.writeTimeout(12L, TimeUnit.SECONDS)
            val dispatcher = RequestDispatcher(ExecutorProvider.shared())
            builder.dispatcher = dispatcher
            builder.sessionHook = SessionHook.INSTANCE
            builder.dns = HttpDnsResolver
            // request config as AppInitializer.onPreCreate installs it; no config server: its fetch fails
            System.setProperty("blconfig.server", "http://127.0.0.1:9")
            ConfigEnv.environmentProvider = EnvironmentSupplier.INSTANCE
            RequestCacheConfig.instance = ContractFactory(DefaultConfigFactory())

            MockWebServer().use { server ->
                server.enqueue(MockResponse())
                server.start(InetAddress.getByName("127.0.0.1"), 0)
                val client = HttpClientProvider.provide()
                client.newCall(Request.Builder().url("http://localhost:${server.port}/a").build()).execute().close()

                val sent = server.takeRequest()
                assertEquals("prod", sent.getHeader("env"))
                assertEquals(ConfigEnv.channel, sent.getHeader("x-config-channel"))
                assertTrue("localhost" in doh.queries)
                assertEquals(12_000, client.readTimeoutMillis())
                assertSame(dispatcher, client.dispatcher())
                assertSame(SessionHook.INSTANCE, client.eventListenerFactory())
            }
            RequestCacheConfig.instance = null
            System.clearProperty("blconfig.server")
        }
    }
}
