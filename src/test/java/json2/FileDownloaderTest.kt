package json2

import app.context.AppContext
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FileDownloaderTest {

    @Test
    fun downloadsIntoTheExternalCacheOrReportsTheError() {
        AppContext.attach(RuntimeEnvironment.getApplication())
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("share image"))
        server.enqueue(MockResponse().setResponseCode(404))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val results = ArrayList<String>()
            var latch = CountDownLatch(1)
            FileDownloader.downloadFile(server.url("/a.png").toString(), "share.png",
                { synchronized(results) { results.add(it) }; latch.countDown() },
                { synchronized(results) { results.add("error") }; latch.countDown() })
            latch.await(10, TimeUnit.SECONDS)
            latch = CountDownLatch(1)
            FileDownloader.downloadFile(server.url("/b.png").toString(), "gone.png",
                { synchronized(results) { results.add(it) }; latch.countDown() },
                { synchronized(results) { results.add("error") }; latch.countDown() })
            latch.await(10, TimeUnit.SECONDS)
            val saved = File(results[0])
            assertEquals("share.png", saved.name)
            assertEquals("share image", saved.readText())
            assertEquals("error", results[1])
        } finally {
            server.shutdown()
        }
    }
}
