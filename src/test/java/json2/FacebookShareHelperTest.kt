package json2

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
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
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val params = ShareParams().apply { params = mapOf("msg" to "hi%20there", "url" to "https://example.com/c", "tag" to "a,b") }
        FacebookShareHelper.showShareDialog(params, activity, callback)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("hi there\r\n \r\n#a #b", started.intent.getStringExtra("quote"))
        FacebookShareHelper.callbackManager.onActivityResult(started.requestCode, Activity.RESULT_OK, null)
        FacebookShareHelper.callbackManager.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null)

        // No link to share: the dialog can't show it and the caller hears an error.
        FacebookShareHelper.showShareDialog(ShareParams().apply { this.params = mapOf("url" to "no-link") }, activity, callback)
        assertEquals(listOf("ok ", "cancel", "error"), heard)
    }
}
