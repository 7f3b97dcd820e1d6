package webpage

import android.content.DialogInterface

/** The download dialog's cancel button: closes the dialog. */
object DialogCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
