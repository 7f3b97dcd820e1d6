package abtest

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.interceptor.RequestCacheConfig
import app.runtime.Foundation
import configenv.ConfigEnv
import configserver.ConfigServer
import env.Env
import env.EnvManager
import okhttp3.OkHttpClient
import okio.ByteString
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var server: ConfigServer
    private val app: Application = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("foundation", 0)
    private val client = OkHttpClient()

    @Before
    fun setUp() {
        Foundation.instance = Foundation(app, prefs, Foundation.ErrorReporter())
        server = ConfigServer(folder.root)
        System.setProperty("blconfig.server", server.url)
        ConfigEnv.environmentProvider = { client }
        // The patch worker applies each version on the caller's thread.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
    }

    @After
    fun tearDown() {
        RxJavaHooks.reset()
        server.close()
        System.clearProperty("blconfig.server")
    }

    @Test
    fun bundledConfigAnswersThroughRequestCacheConfig() {
        RequestCacheConfig.instance = ContractFactory(DefaultConfigFactory())
        assertEquals("3", RequestCacheConfig.value.getOrPut("pay_quick_pay_ali_retry_count", "9"))
        assertEquals("d", RequestCacheConfig.value.getOrPut("no.such.key", "d"))
        assertNull(RequestCacheConfig.value.getOrPut("no.such.key"))
        assertEquals(true, RequestCacheConfig.enabled.getOrPut("ff_img_quality", false))
        assertEquals(false, RequestCacheConfig.enabled.getOrPut("ff_pay_title_count_down_test", true))
        assertEquals(false, RequestCacheConfig.enabled.getOrPut("ff_no_such_flag", false))
    }

    @Test
    fun envFollowsTheFoundationEnvPreference() {
        prefs.edit().putInt("foundation:env", 1).commit()
        EnvManager.EnvChangeListener.onSharedPreferenceChanged(prefs, "foundation:env")
        assertEquals(Env.TEST, EnvManager.current)
        prefs.edit().putInt("foundation:env", 0).commit()
        EnvManager.EnvChangeListener.onSharedPreferenceChanged(prefs, "foundation:env")
        assertEquals(Env.PROD, EnvManager.current)
    }

    @Test
    fun updateAppliesFullZipOrPatchAndKeepsOldConfigOnBadMd5() {
        val d2 = zip("""{"k":"b"}""")
        serve("files/d2.zip", d2)
        serve("config/test/master.zip", zip("""{"v":2}"""))
        serve("config/test/master_2.zip", item("2", "files/d2.zip", md5(d2)))
        // Creating the value fetches master.zip, which names version 2.
        val value = DefaultConfigFactory().stringValue(Env.TEST)
        val deadline = System.currentTimeMillis() + 10_000
        // Versions sent while the start-up fetch still runs would be queued to its thread.
        while ((value.getOrPut("k") != "b" || client.dispatcher().runningCallsCount() > 0) &&
            System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals("b", value.getOrPut("k"))

        serve("files/d3.zip", zip("""{"k":"x"}"""))
        serve("config/test/master_3.zip", item("3", "files/d3.zip", "0123456789abcdef0123456789abcdef"))
        value.setCachedValue("3")
        assertEquals("b", value.getOrPut("k"))
        assertEquals(2L, value.version)

        // Only the patch is served for version 4; its full zip is missing.
        val d4 = zip("""{"k":"c","n":"1"}""")
        serve("files/p4", bsdiff(d2, d4))
        serve("config/test/master_4.zip", item("4", "files/d4.zip", md5(d4), """{"2":"${server.url}/files/p4"}"""))
        value.setCachedValue("4")
        assertEquals("c", value.getOrPut("k"))
        assertEquals(4L, value.version)
        assertTrue(File(Env.TEST.foundationDir, "blconfig/config_4.json").isFile)

        // A patch whose result fails the MD5 gives way to the full zip.
        val d5 = zip("""{"k":"e"}""")
        serve("files/d5.zip", d5)
        serve("files/p5", bsdiff(d4, d2))
        serve("config/test/master_5.zip", item("5", "files/d5.zip", md5(d5), """{"4":"${server.url}/files/p5"}"""))
        value.setCachedValue("5")
        assertEquals("e", value.getOrPut("k"))
        assertEquals(5L, value.version)
    }

    @Test
    fun abUpdateReplacesTheBundledSwitches() {
        val a2 = zip("""{"p":"android","v":2,"ab_list":[{"n":"ff_new","tree":{"prop":"all"}}]}""")
        serve("files/a2.zip", a2)
        serve("ab/test/master_2.zip", item("2", "files/a2.zip", md5(a2)))
        val ab = DefaultConfigFactory().boolValue(Env.TEST)
        assertEquals(true, ab.getOrPut("ff_img_quality", false))
        ab.setCachedValue("2")
        assertEquals(true, ab.getOrPut("ff_new", false))
        assertEquals(false, ab.getOrPut("ff_img_quality", false))
    }

    private fun item(cv: String, path: String, md5: String, diffs: String = "null") =
        zip("""{"current":{"cv":"$cv","url":"${server.url}/$path","md5":"$md5","diffs":$diffs}}""")

    private fun serve(path: String, bytes: ByteArray) =
        File(folder.root, path).apply { parentFile!!.mkdirs() }.writeBytes(bytes)

    private fun md5(bytes: ByteArray) = ByteString.of(*bytes).md5().hex()

    private fun zip(text: String): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("data.json")); it.write(text.toByteArray()) }
        return out.toByteArray()
    }

    /** An uncompressed BSDIFF40 patch: one step adding the byte differences, then the rest as extra. */
    private fun bsdiff(old: ByteArray, new: ByteArray): ByteArray {
        val n = minOf(old.size, new.size)
        val diff = ByteArray(n) { (new[it] - old[it]).toByte() }
        val extra = new.copyOfRange(n, new.size)
        val control = long(n.toLong()) + long(extra.size.toLong()) + long(-n.toLong())
        return "BSDIFF40".toByteArray() + long(control.size.toLong()) + long(n.toLong()) +
            long(new.size.toLong()) + control + diff + extra
    }

    private fun long(v: Long): ByteArray {
        var m = Math.abs(v)
        val b = ByteArray(8) { (m ushr (8 * it) and 0xFF).toByte() }
        if (v < 0) b[7] = (b[7].toInt() or 0x80).toByte()
        return b
    }
}
