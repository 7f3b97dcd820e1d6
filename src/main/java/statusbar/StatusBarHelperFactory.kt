/*
 * Picks one helper per process on first use; the checks run in order and the first match wins, so
 * MIUI 6 to 8 gets the MIUI helper on any API level.
 */
package statusbar

import app.util.RouterUtils

/**
 * 根据 ROM 及系统版本选择对应的 StatusBarHelper 实现。
 */
internal object StatusBarHelperFactory {
    val helper: BaseStatusBarHelper by lazy(HelperFactoryLoader::invoke)

    private object HelperFactoryLoader : () -> BaseStatusBarHelper {
        override fun invoke(): BaseStatusBarHelper {
            return when {
                MiuiUtils.isMiui6To8() -> MiuiStatusBarHelper()
                FlymeFlag.isFlyme -> ModernStatusBarHelper()
                RouterUtils.isAtLeastMarshmallow() -> ModernStatusBarHelper()
                // True only for a legacy ROM below API 23; anything left after this gets the no-op
                // base helper.
                LegacyCheck.isLegacyStatusBar() -> ModernStatusBarHelper()
                else -> BaseStatusBarHelper()
            }
        }
    }
}
