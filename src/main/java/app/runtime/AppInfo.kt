/*
 * Supplies the app's identity values: channel, package name, process name, version name and code,
 * and entries from the manifest metadata. Each value is computed lazily on first read from the
 * Application returned by WireFormatUtil. Package-manager and APK-reading failures go to the
 * foundation extra's reportException and are replaced with fallbacks such as "UNKNOWN", 0,
 * Bundle.EMPTY or "master". The version and metadata delegates read appId, and internalVersionCode
 * reads versionCode, so one first read can trigger others. The companion holds a random session id
 * made once per process.
 */
package app.runtime

import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import app.apk.ApkReader
import app.util2.ProcessUtils
import app.util.WireFormatUtil
import com.google.gson.Gson
import okio.ByteString
import java.io.IOException
import java.util.Random

class AppInfo(buildVersionCode: Int) : AppInfoSource {

    private val channelDelegate = lazy(ChannelProvider)
    private val appIdDelegate = lazy(PackageNameProvider)
    private val processNameDelegate = lazy(ProcessNameProvider)
    private val versionNameDelegate = lazy {
        // Falls back to "UNKNOWN" only when the package has no versionName.
        WireFormatUtil.getApplication().packageManager.getPackageInfo(appId, 0).versionName ?: "UNKNOWN"
    }
    private val versionCodeDelegate = lazy {
        try {
            @Suppress("DEPRECATION")
            WireFormatUtil.getApplication().packageManager.getPackageInfo(appId, 0).run {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The mask keeps the low 32 bits, which is the legacy versionCode; for example
                    // 0x1_0000_0005 becomes 5.
                    longVersionCode.and(0xFFFFFFFFL).toInt()
                } else {
                    versionCode
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            WireFormatUtil.getFoundationExtra().reportException(e)
            0
        }
    }

    /**
     * Both a lookup failure and a null metaData end up as Bundle.EMPTY, so metaData is never null.
     */
    private val metaDataDelegate = lazy {
        try {
            WireFormatUtil.getApplication().packageManager.getApplicationInfo(
                appId, PackageManager.GET_META_DATA
            )?.metaData
        } catch (e: PackageManager.NameNotFoundException) {
            WireFormatUtil.getFoundationExtra().reportException(e)
            null
        } ?: Bundle.EMPTY
    }

    val metaData: Bundle by metaDataDelegate

    private val fawkesAppKeyDelegate = lazy {
        // toString is used because manifest metadata values can be stored as numbers or booleans
        // rather than strings.
        metaData.get("FAWKES_APP_KEY")?.toString() ?: "UNKNOWN"
    }

    private val fawkesBuildSNDelegate = lazy {
        metaData.get("BUILD_SN")?.toString()?.takeIf { it != "0" } ?: "0"
    }

    // The given code wins only when it is set and newer than the installed package's code
    private val internalVersionCodeDelegate = lazy {
        // With 20704 passed in, an installed code of 20500 gives 20704, while an installed code of
        // 20800 gives 20800.
        if (buildVersionCode == 0 || buildVersionCode <= versionCode) versionCode else buildVersionCode
    }

    private val mobiAppDelegate = lazy {
        metaData.get("MOBI_APP")?.toString() ?: "UNKNOWN"
    }

    private val neuronAppIdDelegate = lazy {
        metaData.get("NEURON_APPID")?.toString() ?: "UNKNOWN"
    }

    override val channel: String by channelDelegate

    override val appId: String by appIdDelegate

    override val versionCode: Int by versionCodeDelegate

    override val versionName: String by versionNameDelegate

    override val processName: String by processNameDelegate

    override val fawkesAppKey: String by fawkesAppKeyDelegate

    override val fawkesBuildSN: String by fawkesBuildSNDelegate

    override val internalVersionCode: Int by internalVersionCodeDelegate

    companion object {
        /**
         * Four random bytes hex-encoded give an 8-character string.
         */
        val sessionId = Random().let { rand ->
            ByteArray(4).let { buf -> rand.nextBytes(buf); ByteString.of(buf, 0, buf.size).hex() }
        }
    }

    object ChannelProvider : () -> String {
        override fun invoke(): String {
            val exceptionReporter = WireFormatUtil.getFoundationExtra()
            val apkPath = WireFormatUtil.getApplication().applicationInfo.sourceDir
            var channel: String? = try {
                // The first source is the APK's comment; a read error counts as no channel.
                ApkReader.readApkComment(apkPath)
            } catch (e: IOException) {
                exceptionReporter.reportException(e)
                null
            }
            if (channel.isNullOrEmpty()) {
                // Fall back to the JSON block that carries the channel
                try {
                    // Reads the signing block under this ID as UTF-8 JSON and takes its "channel"
                    // entry; a missing block leaves channel unchanged.
                    ApkReader.readSigningBlocks(apkPath)[1903654775]
                        ?.let { source -> channel = Gson().fromJson<Map<String, String>>(source.readUtf8(), ChannelMapType().type)["channel"] }
                } catch (e: IOException) {
                    exceptionReporter.reportException(e)
                } catch (e: RuntimeException) {
                    // Catches malformed JSON from Gson, which throws runtime exceptions.
                    exceptionReporter.reportException(e)
                }
            }
            // Null or empty from both sources gives "master".
            return channel?.takeIf { it.isNotEmpty() } ?: "master"
        }
    }

    object PackageNameProvider : () -> String {
        override fun invoke(): String = WireFormatUtil.getApplication().packageName ?: "UNKNOWN"
    }

    object ProcessNameProvider : () -> String {
        override fun invoke(): String =
            ProcessUtils.getProcessName(WireFormatUtil.getApplication()) ?: "UNKNOWN"
    }
}
