package app.runtime

/**
 * What the app knows about itself: package, process, version, channel and manifest metadata.
 */
interface AppInfoSource {
    val channel: String
    val appId: String
    val versionCode: Int
    val versionName: String
    val processName: String
    val fawkesAppKey: String
    val fawkesBuildSN: String
    val internalVersionCode: Int
}
