package json2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareImageActionTest {
    private val callback = object : ShareCallback {
        override fun onSuccess(shareText: String?) {}
        override fun onCancel() {}
        override fun onError() {}
    }

    /** FileProvider keeps each authority's roots in a static cache; they name one test's directories. */
    @Before
    @After
    fun clearProviderRoots() {
        val cache = FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
        (cache.get(null) as HashMap<*, *>).clear()
    }

    @Test
    fun downloadedImageGoesAsTheFileProvidersContentUri() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Where FileDownloader puts a shared image: the external cache dir.
        val image = File(activity.externalCacheDir, "share_temp_1.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val intent = Intent(Intent.ACTION_SEND).setPackage("com.twitter.android").setType("text/plain")
        ShareImageAction(intent, activity, callback).invoke(image.path)
        val stream = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.bilibili.comic.intl.fileprovider/share/share_temp_1.png", stream.toString())
        assertEquals("image/*", intent.type)
        // The app that takes the share may read the stream.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertEquals(listOf<Byte>(1, 2, 3), activity.contentResolver.openInputStream(stream)!!.use { it.readBytes() }.toList())
    }
}
