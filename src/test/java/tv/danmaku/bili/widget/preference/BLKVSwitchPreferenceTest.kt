package tv.danmaku.bili.widget.preference

import androidx.preference.PreferenceManager
import app.kvstore.KeyValueStore
import app.prefs.PrefsRegistry
import app.runtime.Foundation
import app.util.WireFormatUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BLKVSwitchPreferenceTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun foundationStore() {
        PrefsRegistry.appContext = null
        PrefsRegistry.cache.clear()
        KeyValueStore.instances.clear()
        val prefs = WireFormatUtil.getBLSharedPreferences(app, File(app.filesDir, "foundation.sp"), true)
        Foundation.instance = Foundation(app, prefs, Foundation.ErrorReporter())
    }

    @Test
    fun switchReadsAndWritesTheFoundationBlkvStore() {
        val prefs = Foundation.instance!!.preferences
        prefs.edit().putBoolean("night", true).commit()
        val pref = BLKVSwitchPreference(app, null).apply { key = "night" }
        PreferenceManager(app).createPreferenceScreen(app).addPreference(pref)
        assertTrue(pref.isChecked)
        pref.isChecked = false
        assertFalse(prefs.getBoolean("night", true))
        // the app's own shared preferences stay untouched
        assertEquals(false, app.getSharedPreferences(app.packageName + "_preferences", 0).contains("night"))
    }
}
