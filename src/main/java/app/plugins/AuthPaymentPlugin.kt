/*
 * Binds one Flutter handler per instance, chosen by type, and manages its lifetime. attachToEngine
 * builds the handler (and, for login and pay, the channel it serves) and stores it in handler.
 * registerListener and onDetachedFromActivity add and remove the login handler's activity-result
 * listener, and release cancels an active dispatcher before dropping the handler. attachToEngine
 * has to run first, since the other methods find nothing to act on while handler is null.
 */
package app.plugins

import app.bridge.LoginCallHandler
import app.bridge.PayCallHandler
import app.download3.DownloadChannelHandler
import app.engine.PluginBase
import app.engine.PluginBinding
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

// type selects the channel: 0 = login, 1 = download, otherwise pay.
class AuthPaymentPlugin(@JvmField val type: Int) : PluginBase() {
    /**
     * Holds whatever attachToEngine built; every method casts it to the class that type selects,
     * so its runtime class must match type or the cast throws ClassCastException.
     */
    @JvmField
    var handler: Any? = null

    override fun onDetachedFromActivity() {
        when (this.type) {
            0 -> {
                val loginHandler = this.handler as LoginCallHandler?
                if (loginHandler != null) {
                    val activityBinding = loginHandler.pluginBinding.activityBinding
                    if (activityBinding != null) {
                        activityBinding.removeActivityResultListener(loginHandler.loginChannelListener)
                    }
                }
                return
            }
        }
    }

    override fun release() {
        when (this.type) {
            0 -> {
                val loginHandler = this.handler as LoginCallHandler?
                if (loginHandler != null) {
                    if (loginHandler.dispatcher.isActive()) {
                        loginHandler.dispatcher.cancel()
                    }
                }
                this.handler = null
                return
            }
            1 -> {
                this.handler as DownloadChannelHandler?
                this.handler = null
                return
            }
            else -> {
                val payHandler = this.handler as PayCallHandler?
                if (payHandler != null) {
                    if (payHandler.dispatcher.isActive()) {
                        payHandler.dispatcher.cancel()
                    }
                }
                this.handler = null
                return
            }
        }
    }

    override fun registerListener() {
        when (this.type) {
            0 -> {
                // Only type 0 has a listener; with no handler yet or no activity attached nothing
                // is registered, so calling this before attachToEngine does nothing.
                val loginHandler = this.handler as LoginCallHandler?
                if (loginHandler == null) {
                    return
                }
                val activityBinding = loginHandler.pluginBinding.activityBinding
                if (activityBinding == null) {
                    return
                }
                activityBinding.addActivityResultListener(loginHandler.loginChannelListener)
                return
            }
            else -> {
                return
            }
        }
    }

    override fun attachToEngine(binding: PluginBinding.ActivityProvider) {
        when (this.type) {
            0 -> {
                // Channel name and codec must match the Dart side; this plugin uses the standard
                // binary codec, unlike the JSON codec of the other plugins' basic channels.
                val channel = MethodChannel(binding.messenger, "c.b/login", StandardMethodCodec.INSTANCE)
                val loginHandler = LoginCallHandler(binding)
                channel.setMethodCallHandler(loginHandler)
                this.handler = loginHandler
                return
            }
            1 -> {
                // Unlike the login and pay branches, this one opens no MethodChannel itself; it
                // only stores the handler built from binding.
                this.handler = DownloadChannelHandler(binding)
                return
            }
            else -> {
                val channel = MethodChannel(binding.messenger, "c.b/pay", StandardMethodCodec.INSTANCE)
                val payHandler = PayCallHandler(binding)
                channel.setMethodCallHandler(payHandler)
                this.handler = payHandler
                return
            }
        }
    }
}
