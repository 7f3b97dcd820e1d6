/*
 * Opens from a push notification tap and logs every extra it was given. When the link extra is a
 * non-empty string, it records a bc.push.open.0.click event with the trace id and label, then
 * starts DispatchActivity with the link as the intent data. It finishes in every case, whether or
 * not a link was present.
 */
package com.bilibili.comic.intl.push

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import analytics.NeuronTracker
import app.log2.Logger2
import com.bilibili.comic.intl.scheme.DispatchActivity

class FCMActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.extras?.let {
            for (key in it.keySet()) {
                // Extras whose value is null are logged as the text NULL, so the log line always
                // has a value.
                Logger2.log(TAG, "$key : ${it[key] ?: MessagePayload.NULL}")
            }
            val traceId = it.getString(MessagePayload.TRACED) ?: ""
            val label = it.getString(MessagePayload.LABEL) ?: ""
            // An empty link becomes null, so a link of "" skips both the click event and the
            // DispatchActivity launch.
            val url = it.getString(MessagePayload.LINK)?.let { link ->
                if (link.isNotEmpty()) return@let link
                null
            }
            if (url != null) {
                val params = mapOf(
                        MessagePayload.MESSAGE_ID to url,
                        MessagePayload.TRACED to traceId,
                        MessagePayload.LABEL to label
                )
                NeuronTracker.logSimpleEvent(false, "bc.push.open.0.click", params)
                Intent(this, DispatchActivity::class.java).apply {
                    data = Uri.parse(url)
                }.also(::startActivity)
            }
        }
        finish()
    }

    class MessagePayload {
        companion object {
            /**
             * trackInfo key
             */
            const val TRACED = "traceid"
            const val LABEL = "label"

            const val MESSAGE_ID = "message_id"

            const val LINK = "link"
            const val NULL = "NULL"
        }
    }

    companion object {
        const val TAG = "FCMActivity"
    }
}
