package app.aot

import android.util.Log
import app.context.AppContext
import app.log2.Logger2
import java.io.File

/**
 * Extra Dart VM arguments: when libapp.so is missing from the native library dir,
 * the VM is pointed at the copy under the APK's "lib-main" directory.
 */
object AotArgsProvider : () -> Array<String> {
    /**
     * Returns no extra arguments when the library is in place.
     */
    override fun invoke(): Array<String> {
        // Throws if AppContext.application has not been set before first use.
        val applicationInfo = AppContext.application!!.applicationInfo
        var libExists = File(applicationInfo.nativeLibraryDir, "libapp.so").exists()

        val args: Array<String>
        if (!libExists) {
            val file = File(File(applicationInfo.sourceDir, "lib-main"), "libapp.so")
            val message = "Use SoLoader source for loading app compiled Dart code: " + file
            Logger2.logger.log(Log.WARN, null, null, message)
            // Absolute path, so the argument does not depend on the working directory.
            args = arrayOf("--aot-shared-library-name=" + file.absolutePath)
        } else {
            args = arrayOf()
        }

        return args
    }
}
