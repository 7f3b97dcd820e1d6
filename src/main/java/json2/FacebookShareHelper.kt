/*
 * Shares a link through the Facebook share dialog. The quote is built from ShareParams, and the
 * dialog's outcome reaches a ShareCallback through ShareCallbackAdapter. Each call creates a new
 * callbackManager and registers the adapter on it.
 */
package json2

import android.app.Activity
import android.net.Uri
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog

object FacebookShareHelper {
    @JvmField
    var shareMode = 1
    @JvmField
    var shareCallback: ShareCallback? = null

    fun showShareDialog(shareParams: ShareParams, activity: Activity, callback: ShareCallback) {
        var facebookShareText = ""
        var shareText = shareParams.params["msg"]
        // The msg value is URL-decoded before use, so a%20b becomes a b.
        shareText?.let { shareText -> facebookShareText += Uri.decode(shareText) }
        var shareUri = shareParams.params["url"];
        var tag = shareParams.params["tag"]
        if (tag != null && tag.isNotEmpty()) {
            // Comma-separated tags become hashtags after a blank line: tag a,b appends #a #b.
            facebookShareText += "\r\n \r\n#${tag?.replace(",", " #")}"
        }

        val shareLinkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(shareUri))
            .setQuote(facebookShareText)
            .build()
        callbackManager = CallbackManager.Factory.create()
        val shareDialog = ShareDialog(activity).also { shareDialog ->
            shareDialog.registerCallback(
                callbackManager,
                ShareCallbackAdapter(callback)
            )

        }
        // If the dialog cannot show this content, the error goes straight to the callback and
        // nothing is displayed.
        var canShare = shareDialog.canShow(shareLinkContent)
        if (canShare) {
            shareDialog.show(shareLinkContent);
        } else {
            callback.onError()
        }
    }

    /**
     * Reading this before the first showShareDialog call throws, because it is only set there.
     */
    lateinit var callbackManager: CallbackManager

    class ShareCallbackAdapter(private val callback: ShareCallback) : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            // A completed share reports an empty string as the shared text.
            callback.onSuccess("")
        }

        override fun onCancel() {
            callback.onCancel()
        }

        override fun onError(error: FacebookException) {
            callback.onError()
        }
    }
}
