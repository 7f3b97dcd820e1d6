/*
 * Applies the native default engine configuration, then returns the fixed label "preConfigEngine".
 */
package app.live2d.plugin

import com.bilibili.live2d.JniBridgeJava

/**
 * 预配置引擎动作
 */
internal object PreConfigEngineAction : () -> String {
    override fun invoke(): String {
        JniBridgeJava.nativeDefaultConfig2Engine()
        return "preConfigEngine"
    }
}
