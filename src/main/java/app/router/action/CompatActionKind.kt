package app.router.action

import app.route.Ordinaler

/**
 * action 兼容路由使用的 kind 信息
 */
internal object CompatActionKind : Ordinaler {
    override fun name(): String {
        return "ACTION_COMPAT"
    }

    override fun ordinal(): Int {
        // A fixed -1 marks the action-compat kind rather than a real position.
        return -1
    }
}
