package envproviders

import app.login.LoginRequestCodes

/**
 * The signed-in user's id for the A/B trees, as the Flutter login state last reported it; null
 * while nobody is signed in.
 */
class SettingsSupplier private constructor() : () -> Long? {
    override fun invoke(): Long? = LoginRequestCodes.requestCode?.takeIf { it > 0 }?.toLong()

    companion object {
        val INSTANCE = SettingsSupplier()
    }
}
