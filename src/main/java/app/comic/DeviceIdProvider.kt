/*
 * Supplies the current account access token, possibly null, on every invoke.
 */
package app.comic

import app.login.AccountConfig

object DeviceIdProvider : () -> Any? {

    @Override
    override fun invoke(): Any? {
        val accountConfig = AccountConfig
        return AccountConfig.getInstance().getAccessToken()
    }
}
