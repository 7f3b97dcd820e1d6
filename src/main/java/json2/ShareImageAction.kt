/*
 * Takes a local file path and attaches the file to the share intent as an image stream. It then
 * starts the intent with request code 8756, or reports an error when no activity can handle it.
 */
package json2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import app.context.AppContext
import java.io.File

class ShareImageAction(
    private val shareIntent: Intent,
    private val activity: Activity,
    private val callback: ShareCallback
) : Function1<String, Unit> {
    override fun invoke(path: String) {
        var uri: Uri?
        val file = File(path)
        val context = AppContext.getApplication()!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            var imageUri: Uri? = null
            try {
                imageUri = FileProvider.getUriForFile(
                    context,
                    "com.bilibili.comic.intl.fileprovider",
                    file
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            uri = imageUri
        } else {
            uri = Uri.fromFile(file)
        }

        // Without a uri the intent is still sent, only without the image attached
        if (uri != null) {
            shareIntent.apply {
                type = "image/*"
                putExtra(Intent.EXTRA_SUBJECT, "Post Image")
                putExtra(Intent.EXTRA_STREAM, uri)
                // Assigning flags replaces any flags already on the intent with read access to the
                // content URI.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

            }
        }
        Intent.createChooser(shareIntent, "Share Twitter")
        if (shareIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivityForResult(
                shareIntent,
                8756
            )
        } else {
            callback.onError()
        }

    }

}
