/*
 * Returns the constant name ACTION_COMPAT and the ordinal -1 on every access.
 */
package app.router.action

import app.route.Ordinaler

/**
 * action 兼容路由使用的 kind 信息
 */
object CompatActionKind : Ordinaler {
    override val name: String
        get() = "ACTION_COMPAT"

    override val ordinal: Int
        get() = -1
}
