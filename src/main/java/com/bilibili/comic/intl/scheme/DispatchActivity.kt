/*
 * Receives a deep-link URI and runs it through a chain of router handlers. On success, it hands
 * itself to a delayed task instead of finishing. Each onCreate appends the lazy handler list to a
 * new RouteChainHandler. If the URI is empty or unsupported, or routing throws, it opens
 * MainActivity when DeepLinkRoutes.mainActivity is null and then finishes.
 */
package com.bilibili.comic.intl.scheme

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import json2.DeepLinkRoutes
import app.context.TaskRunnable as DispatchRunnable
import router.RouteChainHandler
import router.RouteJumpHandler
import router.RouterHandler
import router.SchemeRewriteHandler
import app.log2.Logger2
import app.executor.MainThreadExecutor as HandlerThreads
import com.bilibili.comic.intl.MainActivity

class DispatchActivity : AppCompatActivity() {

    /**
     * The order matters to the chain built in onCreate: jump handlers 0 and 1, chain 0, the scheme
     * rewrite, then chain 1.
     */
    private val handlers by lazy {
        listOf<RouterHandler>(
            RouteJumpHandler(this, 0),
            RouteJumpHandler(this, 1),
            RouteChainHandler(
                this,
                0
            ),
            SchemeRewriteHandler(this),
            RouteChainHandler(
                this,
                1
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val url: Uri? = intent.data
        val targetUrl: String? = url?.toString()
        try {
            if (!targetUrl.isNullOrEmpty()) {
                // target is cast to a mutable list so the handlers can be appended to the chain's
                // own list before handle runs on the URL string.
                val result = RouteChainHandler().apply {
                    @Suppress("UNCHECKED_CAST")
                    (target as MutableList<RouterHandler>).addAll(handlers)
                }.handle(targetUrl)
                // On success the method returns before finish(), leaving DispatchRunnable to act
                // on this activity after DELAY milliseconds.
                if (result) {
                    waitHome()
                    return
                }
                Logger2.delegate.log(Log.WARN, null, null, "RouterProcessor#process failure! unsupported scheme :bilicomics://")
            }
        } catch (e: Exception) {
            print(e)
        }

        // This fallback is reached for an empty URI, a false routing result, or a caught
        // exception.
        if (null == DeepLinkRoutes.mainActivity) {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stores the newest intent so later reads of intent see its data.
        setIntent(intent)
    }

    // Hands this activity over to a delayed task once the route was handled
    private fun waitHome() {
        HandlerThreads.postDelayed(DEFAULT_FLAG, DispatchRunnable(this), DELAY)
    }

    companion object {
        const val DEFAULT_FLAG = 0
        const val DELAY = 200L
    }
}
