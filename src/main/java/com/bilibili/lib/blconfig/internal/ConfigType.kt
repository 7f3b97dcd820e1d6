package com.bilibili.lib.blconfig.internal

/**
 * The two configs: string values (CONFIG) and A/B switches (AB).
 */
enum class ConfigType(
    override val platform: String,
    override val cacheKey: String
) : BlConfig {
    CONFIG("config", "x-config-version"),
    AB("ab", "x-ab-version");

    override val spName: String get() = "$platform.sp"

    /**
     * The server is read from the system property "blconfig.server", so a run can point it at a
     * local server.
     */
    override val pathPrefix: String
        get() = System.getProperty("blconfig.server", "https://config.reader-app.example") + "/" + platform

    override val dataVersionKey: String get() = "$platform.data"

    override val versionCodeKey: String get() = "$platform.ver"
}
