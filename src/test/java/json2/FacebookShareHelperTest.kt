package json2

import android.app.Activity
import android.os.Bundle
import com.facebook.FacebookException
import com.facebook.FacebookOperationCanceledException
import com.facebook.internal.NativeProtocol
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FacebookShareHelperTest {
    private val heard = ArrayList<String>()
    private val callback = object : ShareCallback {
        override fun onSuccess(shareText: String?) { heard.add("ok $shareText") }
        override fun onCancel() { heard.add("cancel") }
        override fun onError() { heard.add("error") }
    }

    @Test
    fun shareDialogGetsQuoteWithTagsAndResultReachesCallback() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = ShareParams().apply { params = mapOf("msg" to "hi%20there", "url" to "https://example.com/c", "tag" to "a,b") }
        // The SDK's share screen answers each share: posted, cancelled, failed.
        for (error in listOf(null, FacebookOperationCanceledException(), FacebookException("no network"))) {
            FacebookShareHelper.showShareDialog(params, activity, callback)
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(64207, started.requestCode)
            assertEquals("hi there\r\n \r\n#a #b", NativeProtocol.getMethodArgumentsFromIntent(started.intent)!!.getBundle("params")!!.getString("quote"))
            FacebookShareHelper.callbackManager.onActivityResult(64207, Activity.RESULT_OK,
                NativeProtocol.createProtocolResultIntent(started.intent, Bundle(), error))
        }
        assertEquals(listOf("ok ", "cancel", "error"), heard)
    }
}
