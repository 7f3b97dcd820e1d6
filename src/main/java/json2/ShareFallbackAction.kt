/*
 * Starts the prepared share intent unchanged, with request code 8756, when some activity can
 * handle it; otherwise it reports an error to the callback.
 */
package json2

import android.app.Activity
import android.content.Intent

class ShareFallbackAction(
    private val shareIntent: Intent,
    private val activity: Activity,
    private val callback: ShareCallback
) :
    Function0<Unit> {
    override fun invoke() {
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
