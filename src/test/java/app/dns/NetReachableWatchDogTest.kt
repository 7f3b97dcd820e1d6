package app.dns

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetReachableWatchDogTest {

    private fun check(url: String): Boolean {
        val answer = CompletableFuture<Boolean>()
        NetReachableWatchDog.checkReachable(url) { answer.complete(it) }
        return answer.get(30, TimeUnit.SECONDS)
    }

    @Test
    fun localServerIsReachableAndADeadPortIsNot() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse())
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            assertEquals(true, check(server.url("/").toString()))
        }
        val deadPort = ServerSocket(0).use { it.localPort }
        assertEquals(false, check("http://127.0.0.1:$deadPort/"))
    }
}
