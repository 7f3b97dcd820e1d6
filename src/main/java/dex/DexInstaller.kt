package dex

import android.content.Context
import androidx.multidex.MultiDex
import java.io.File

/**
 * Loads the secondary dex files of the APK on VMs that do not load them themselves.
 */
object DexInstaller {
    /** The APKs whose secondary dex files were installed. */
    @JvmField
    val installedApk: MutableSet<File> = HashSet()

    /** True on a VM of version 2.1 or later (ART), which loads secondary dex files itself. */
    @JvmField
    val vmHasMultidex: Boolean = System.getProperty("java.vm.version")
        ?.let { Regex("""(\d+)\.(\d+)""").find(it) }
        ?.let { val (major, minor) = it.destructured; major.toInt() > 2 || (major.toInt() == 2 && minor.toInt() >= 1) }
        ?: false

    fun install(
        context: Context,
        sourceApk: File,
        dataDir: File,
        secondaryFolderName: String,
        prefsKeyPrefix: String,
        reinstallOnPatchRecoverableException: Boolean
    ) {
        synchronized(installedApk) {
            if (installedApk.add(sourceApk)) {
                MultiDex.install(context)
            }
        }
    }
}
