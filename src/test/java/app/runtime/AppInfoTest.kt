package app.runtime

import android.os.Bundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

@RunWith(RobolectricTestRunner::class)
class AppInfoTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun appInfo(apk: File): AppInfoSource {
        app.applicationInfo.sourceDir = apk.path
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        return Foundation.getInstance().appInfo
    }

    /** An APK whose comment ends with the channel, its size field and the magic. */
    private fun apkWithComment(channel: String) = File(app.cacheDir, "comment.apk").apply {
        val c = channel.toByteArray()
        val tail = ByteBuffer.allocate(c.size + 10).order(ByteOrder.LITTLE_ENDIAN)
            .putShort((c.size + 8).toShort()).put(c).putShort((c.size + 2).toShort()).put("@BILI!".toByteArray())
        writeBytes(ByteArray(70000) + tail.array())
    }

    /** A zip with an APK signing block holding the channel JSON under id 0x71777777. */
    private fun apkWithSigningBlock(json: String) = File(app.cacheDir, "signed.apk").apply {
        val value = json.toByteArray()
        val size = 8L + 4 + value.size + 8 + 16
        val block = ByteBuffer.allocate((8 + size).toInt() + 22).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(size).putLong(4L + value.size).putInt(0x71777777).put(value)
            .putLong(size).putLong(0x20676953204b5041L).putLong(0x3234206b636f6c42L)
        val cd = block.position()
        block.putInt(0x06054b50).putInt(0).putShort(0).putShort(0).putInt(0).putInt(cd).putShort(0)
        writeBytes(block.array())
    }

    @Test
    fun versionChannelAndMetadataKeys() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("FAWKES_APP_KEY", "comic-key"); putInt("BUILD_SN", 0) }
        val info = appInfo(apkWithComment("gp"))
        assertEquals("gp", info.channel)
        assertEquals("2.7.1", info.versionName)
        assertEquals(20704, info.versionCode)
        assertEquals(20704, info.internalVersionCode)
        assertEquals("comic-key", info.fawkesAppKey)
        assertEquals("0", info.fawkesBuildSN)
        assertEquals(app.packageName, info.appId)

        assertEquals("huawei", appInfo(apkWithSigningBlock("{\"channel\":\"huawei\"}")).channel)
        assertEquals("master", appInfo(File(app.cacheDir, "missing.apk")).channel)
    }
}
