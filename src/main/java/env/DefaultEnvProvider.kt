/*
 * Reads the stored environment number: 0 or a missing entry gives PROD, and any other value gives
 * TEST.
 */
package env

import app.util.WireFormatUtil

internal object DefaultEnvProvider : () -> Env {
    override fun invoke(): Env {
        return if (WireFormatUtil.getFoundationPreferences().getInt("foundation:env", 0) == 0) Env.PROD else Env.TEST
    }
}
