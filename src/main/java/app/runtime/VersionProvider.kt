package app.runtime

/**
 * The Android SDK level of the device.
 */
interface VersionProvider {
    val sdkInt: Int
}
