package app.prinetia

import android.os.Bundle
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PrinetiaProviderTest {

    @Test
    fun readWriteAndClearThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        val prefs = PrinetiaRegistry.preferences(app, "prinetia_test")
        val heard = ArrayList<String?>()
        // the store holds listeners weakly: keep this one until the end
        val listener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key -> heard.add(key) }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        prefs.edit().putString("s", "v").putInt("i", 3).putLong("l", 4L).putFloat("f", 0.5f)
            .putBoolean("b", true).putStringSet("set", setOf("a", "b")).commit()
        assertEquals("v", prefs.getString("s", null))
        assertEquals(3, prefs.getInt("i", 0))
        assertEquals(4L, prefs.getLong("l", 0))
        assertEquals(0.5f, prefs.getFloat("f", 0f))
        assertEquals(true, prefs.getBoolean("b", false))
        assertEquals(setOf("a", "b"), prefs.getStringSet("set", null))
        assertEquals(false, prefs.contains("missing"))
        assertEquals(7, prefs.getInt("missing", 7))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("s", "i", "l", "f", "b", "set"), heard.toSet())

        prefs.edit().remove("s").commit()
        assertEquals(false, prefs.contains("s"))
        // An editor's clear runs before its puts, whichever came first.
        prefs.edit().putString("kept", "k").clear().commit()
        assertEquals(mapOf("kept" to "k"), prefs.all)

        // as the start does: the commit call with the clear flag empties the file
        (prefs as PrinetiaSharedPreferences).call("\$9", null, Bundle().apply { putBoolean("\$prinetia.clear", true) })
        assertEquals(emptyMap<String, Any?>(), prefs.all)
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
