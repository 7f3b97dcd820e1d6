package app.prefs

import android.content.Intent
import android.os.Looper
import app.kvstore.KeyValueStore
import app.kvstore.LazyValue
import app.util.WireFormatUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BlkvPreferencesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        // the registry is per process: the change receiver registers with this test's application
        PrefsRegistry.appContext = null
        PrefsRegistry.cache.clear()
        KeyValueStore.instances.clear()
    }

    @Test
    fun valuesOfEachTypeReadBackAlsoAfterReopeningTheFile() {
        WireFormatUtil.getBLSharedPreferences(app, "typed", false).edit()
            .putBoolean("b", true).putFloat("f", 1.5f).putInt("i", -7).putLong("l", 1L shl 40)
            .putString("s", "héllo").putStringSet("set", mutableSetOf("x", "y")).commit()
        repeat(2) {
            val prefs = WireFormatUtil.getBLSharedPreferences(app, "typed", false)
            assertEquals(true, prefs.getBoolean("b", false))
            assertEquals(1.5f, prefs.getFloat("f", 0f))
            assertEquals(-7, prefs.getInt("i", 0))
            assertEquals(1L shl 40, prefs.getLong("l", 0))
            assertEquals("héllo", prefs.getString("s", null))
            assertEquals(setOf("x", "y"), prefs.getStringSet("set", null))
            // reopen: forget the live instances so the next open reads the file
            PrefsRegistry.cache.clear()
            KeyValueStore.instances.clear()
        }
        val prefs = WireFormatUtil.getBLSharedPreferences(app, "typed", false)
        prefs.edit().remove("s").putInt("i", 8).commit()
        assertEquals(null, prefs.getString("s", null))
        assertEquals(8, prefs.getInt("i", 0))
        assertEquals(false, prefs.contains("s"))

        // apply writes on the store's executor; the file has it once that is done
        prefs.edit().putInt("i", 9).apply()
        BatchedSharedPreferences.executor.submit {}.get()
        PrefsRegistry.cache.clear()
        KeyValueStore.instances.clear()
        assertEquals(9, WireFormatUtil.getBLSharedPreferences(app, "typed", false).getInt("i", 0))
    }

    @Test
    fun aChangeIsBroadcastAndTheOtherInstanceReadsIt() {
        val prefs = WireFormatUtil.getBLSharedPreferences(app, "shared", true)
        val heard = ArrayList<String?>()
        prefs.registerOnSharedPreferenceChangeListener { _, key -> heard.add(key) }
        prefs.edit().putString("k", "one").commit()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("com.bilibili.comic.intl.permission.BLKV", sent.action)
        assertEquals(arrayListOf("k"), sent.getStringArrayListExtra("extra:keys"))

        // another process writes the same file and tells this one
        val other = KeyValueStore(File(app.getDir("blkv", 0), "shared.blkv"), true, 4096)
        assertTrue(other.deleteKeys(false, mapOf("k" to LazyValue("two")), ArrayList()))
        app.sendBroadcast(Intent(sent).putExtra("extra:process", "com.bilibili.comic.intl:other"), sent.action)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("k", "k"), heard)
        assertEquals("two", prefs.getString("k", null))
    }

    @Test
    fun aDamagedFileStartsOverEmptyAndIsWritable() {
        File(app.getDir("blkv", 0), "broken.blkv").writeBytes(ByteArray(8192) { 0x55 })
        val prefs = WireFormatUtil.getBLSharedPreferences(app, "broken", false)
        assertEquals(emptyMap<String, Any?>(), prefs.all)
        assertTrue(prefs.edit().putString("k", "v").commit())
        PrefsRegistry.cache.clear()
        KeyValueStore.instances.clear()
        assertEquals("v", WireFormatUtil.getBLSharedPreferences(app, "broken", false).getString("k", null))
    }
}
