package configenv

import app.patch.PatchApplier
import app.util.WireFormatUtil
import okhttp3.OkHttpClient
import java.io.File

/**
 * What the config and A/B code needs from the app. AppInitializer installs the four providers.
 */
object ConfigEnv {
    /** The device id, hashed into buckets by the decision trees. */
    var deviceIdProvider: () -> String = { "" }

    /** The HTTP client that fetches config. */
    var environmentProvider: (() -> OkHttpClient)? = null

    /** The client id that trees with an empty property compare. */
    var networkStringProvider: (() -> String)? = null

    /** The signed-in user's id, or null. */
    var settingsProvider: () -> Long? = { null }

    val channel: String get() = WireFormatUtil.getFoundationConfig().channel

    val clientIdProvider: (() -> String)? get() = networkStringProvider

    /** Writes the patched file from the base file and a patch. */
    val fileMover: ((File, File, File) -> Unit)? = PatchApplier::applyPatch

    fun contextProvider(): OkHttpClient =
        (environmentProvider ?: throw IllegalStateException("Need Init")).invoke()

    fun getUid(): Long? = settingsProvider()

    fun pickUid(): Long? = settingsProvider()
}
