package telemetry.session

import android.provider.Settings
import app.kvstore.KeyValueStore
import app.prefs.BatchedSharedPreferences
import app.prefs.PrefsRegistry
import app.util.WireFormatUtil
import hash.Md5Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceIdsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun withoutAnAndroidIdTheStoredIdIsStableAcrossCallsAndRestartsAndHashedAsBuilt() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, null)
        val id = DeviceInfo.DeviceIds.secureId()
        assertEquals(36, id.length)
        assertEquals(id, DeviceInfo.DeviceIds.secureId())

        // after a restart the id comes back from the "secure" store file
        val executor = BatchedSharedPreferences.executor
        executor.submit {}.get()
        PrefsRegistry.cache.clear()
        KeyValueStore.instances.clear()
        assertEquals(id, WireFormatUtil.getBLSharedPreferences(app, "secure", true).getString("secureId", null))

        val md5 = Md5Util.md5(id)
        assertEquals("XX" + md5[2] + md5[12] + md5[22] + md5, DeviceInfo.DeviceIds.hashedDeviceId())
    }
}
