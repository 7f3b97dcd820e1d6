package com.bilibili.lib.blconfig.internal

/**
 * Where one kind of remote config lives: its store file, its server path and the keys under which
 * its versions are saved (and bundled in vers.json).
 */
interface BlConfig {
    val name: String
    val platform: String
    val spName: String
    val pathPrefix: String
    val dataVersionKey: String
    val versionCodeKey: String

    /**
     * The response header that carries the newest version on the server.
     */
    val cacheKey: String
}
