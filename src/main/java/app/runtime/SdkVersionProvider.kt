/*
 * Reports the device API level, read from Build.VERSION.SDK_INT on every access.
 */
package app.runtime

import android.os.Build

class SdkVersionProvider : VersionProvider {

    override val sdkInt: Int
        get() = Build.VERSION.SDK_INT
}
